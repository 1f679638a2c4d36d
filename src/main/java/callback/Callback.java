/*
 * A single-method callback that receives a result code string and a ParamMap.
 */
package callback;

import params.ParamMap;

public interface Callback {
    void onResult(String code, ParamMap param);
}
