package entities;

/**
 * No constructor, so text and TimeStamp start null and incomming false.
 */
public class MsgItem {
	/**
	 * <h1>MESSAGE</h1>
	 */
	public String text;					//Text
	public boolean incomming;
	public String TimeStamp;			//Stampen vilken info som sänds
}
