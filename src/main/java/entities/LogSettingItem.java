/*
 * Groups a severity level, a log target number and a tag for one logging setting.
 */
package entities;

public class LogSettingItem {
	public int Severity;
	public int LogTo;
	public String Tag;
}
