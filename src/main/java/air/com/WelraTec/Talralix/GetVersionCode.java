/*
 * Prints the fixed version string 3.0.15 to standard output.
 */
package air.com.WelraTec.Talralix;

public class GetVersionCode

{

	public static void main(String[] args) 

	{
		String version = "3.0.15";

		System.out.println(version);
	}

}
