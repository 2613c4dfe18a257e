/*
 * Routes BeanShell console output to the app log under the tag "BSH": print and println both log
 * at verbose level, and error logs at error level.
 */
package unnamed;

import bsh.ConsoleInterface;

import com.talleza.utilities.Logs;

import java.io.PrintStream;
import java.io.Reader;

public class BshConsoleAdapter implements ConsoleInterface {
	
	public final HardTrickLoader owner;

	public BshConsoleAdapter(HardTrickLoader owner) {
		this.owner = owner;
	}
	
	@Override
	public void println(Object o) {
		// toString is called directly, so a null argument throws NullPointerException.
		Logs.verbose("BSH", o.toString());	
	}

	@Override
	public void print(Object o) {
		Logs.verbose("BSH", o.toString());
	}

	@Override
	public void error(Object o) {
		Logs.error("BSH", o.toString());		
	}

	/**
	 * No reader or streams are supplied; each getter returns null.
	 */
	@Override public Reader getIn() {return null;}
	@Override public PrintStream getOut() {return null;}
	@Override public PrintStream getErr() {return null;}

}
