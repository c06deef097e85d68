package entities;

import java.io.Serializable;

/**
 * serialVersionUID is fixed at 1L, so changing a field's type makes older serialized copies fail
 * to read.
 */
public class ChatItem implements Serializable  {
	private static final long serialVersionUID = 1L;
	/**
	 * <h1>CHAT</h1>
	 * Fält för en chat
	 */
	public String Akare;					//Specifik användare
	public String ChatName;					//Namet på Chat:en
	public String ChatMembers;				//Vilka användare som är med
	public String LastUpdated;				//Senast uppdaterad
	public String ChatPk;					//Chatt-primärkey
	public String Vehicle;					//Delat fält - privat chatt om det innehåller namn på enskild användare
	public String msgText;					//används vid uppdatering
	public String msgFrom;					//används vid uppdatering
	public int nrOfMessages;
	public int updateStatus;
	public boolean bValidUser;				//Valid användare
	public int nrOfUnreadMsg;
	public String inValidReason;
	public int nrOffChats;					//Chatt struktur
}
