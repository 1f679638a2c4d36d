/*
 * An abstract subclass of FunctionRouter that declares no members of its own.
 */
package app.base;

import com.app.controller.router.FunctionRouter;

public abstract class BaseRoomEventListener extends FunctionRouter {
}
