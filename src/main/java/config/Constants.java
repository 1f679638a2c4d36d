/*
 * Holds one shared boxed Boolean constant set to false.
 */
package config;

public class Constants {
    public static final Boolean FALSE = false;
}
