/*
 * A string-keyed map of any values; HashMap's behaviour, unchanged.
 */
package params;

import java.util.HashMap;

public class ParamMap extends HashMap<String, Object> {
}
