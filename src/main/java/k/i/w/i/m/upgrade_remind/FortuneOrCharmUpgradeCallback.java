/*
 * Typed request callback with no overrides, used by the fortune/charm dialog's dismiss.
 */
package k.i.w.i.m.upgrade_remind;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GeneralResultP;

public final class FortuneOrCharmUpgradeCallback extends RequestDataCallback<GeneralResultP> {
}
