/*
 * Console output helpers that all route through printOut. A message flagged verbose is printed
 * only after setVerbose(true); other messages always print.
 */
package gov.priretec.gfdl.utils;

import gov.priretec.gfdl.utils.netcdf.AttributeRecord;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class PrintUtilities {
	public static boolean _verbose = false;

	public static void setVerbose(boolean verbose) {
		_verbose = verbose;
	}

	/**
	 * The header is chosen by exact mapName, and any other name gets the corrections header. Each
	 * record then prints on its own line via toString, followed by a blank line.
	 */
	public static void PrintOutMap(Vector<AttributeRecord> map, String mapName) {
		String txt = "";

		if (mapName.equals("AttributesToAdd"))
			txt = "   Missing attributes: ";
		else if (mapName.equals("AttributesToDelete"))
			txt = "   Attributes not tracked in Curator: ";
		else
			txt = "   Attributes to be corrected: ";

		printOut(txt, false, true);

		Iterator<AttributeRecord> it = map.iterator();
		while (it.hasNext()) {
			AttributeRecord record = it.next();
			printOut(record.toString(), false, true);
		}
		printOut("\n", false, true);
	}

	public static void printOut(final String msg) {
	    printOut(msg, false, true);
	}
	
	public static void printOut(final String msg, final boolean verbose, final boolean newline) {
		if (!verbose) {
			if (newline)
				System.out.println(msg);
			else
				System.out.print(msg);
		}
		// is verbose, _verbose - print out
		else if (verbose && _verbose) {
			if (newline)
				System.out.println(msg);
			else
				System.out.print(msg);
		}
	}

	public static void printList(final List<String> items, final int numCols) {
		int idx = 0;
		int termWidth = 80;
		// Integer division of an 80-column width: 4 columns give a field of 20 characters,
		// left-justified after a tab and dash. A numCols of 0 throws ArithmeticException.
		int padding = termWidth / numCols;
		while (idx < items.size()) {
			String formatted = "";
			for (int i = 0; i < numCols && idx < items.size(); i++, idx++)
				formatted += String.format("\t-%1$-" + padding + "s", items.get(idx));
			printOut(formatted, false, true);
		}
	}
}
