/*
 * A Runnable under its own type, adding no members.
 */
package app.task;

public interface Task extends Runnable {

}
