/*
 * Holds the version numbers, printed as main.sub, here 5.5.
 */
package galtaZo;

public class Version {
	public static final int nMainVersion = 5;
	public static final int nSubVersion = 5;
}
