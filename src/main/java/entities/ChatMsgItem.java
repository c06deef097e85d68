package entities;

/**
 * No constructor, so strings start null and incomming and unread start at zero.
 */
public class ChatMsgItem {
	public String Akare;				//Specifik användare
	public String inValidReason;
	public boolean bValidUser;			//Valid användare
	public String ChatFK;				//Chattens nyckel
	public String text;					//Innehållet av meddelandet
	public String TimeStamp;			//När meddelandet togs emot
	public String Vehicle;
	public String NickName;
	public String MsgPK;
	public int incomming;
	public int unread;
}
