/*
 * A screen that behaves as KiwiLoginActivity does, adding nothing of its own.
 */
package k.i.w.i.m.assemble.activity;

public class KiwiPhoneLoginActivity extends KiwiLoginActivity {
}
