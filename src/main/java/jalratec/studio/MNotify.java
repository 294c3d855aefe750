/*
 * Callback for delivered messages and for error codes with text.
 */
package jalratec.studio;

public abstract class MNotify {
	
	public abstract void Response(Message message);
	public abstract void Response(int errCode, String errInfo);
}
