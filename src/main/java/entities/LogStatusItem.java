/*
 * Holds two log status numbers, a general one and a per-user one.
 */
package entities;

public class LogStatusItem {

	public int LogStatus;
	public int UserLogStatus;
}
