/*
 * Collects the counters and per-realm variable lists of one run and prints them as the end-of-run
 * summary. Callers raise the public counters directly, call enableComponent for each realm, record
 * "inner=>proj" entries with addPossibleVariable and addProcessedVariable, and call
 * printDiagnostics last. For each printed realm, the variables not processed are the possible list
 * minus the processed list. Both maps are LinkedHashMaps, so realms print in the order they were
 * first seen.
 */
package gov.priretec.gfdl.dp;

import gov.priretec.gfdl.utils.PrintUtilities;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Counters and variable lists for the summary printed at the end of a fremetar run.
 */
public class RuntimeDiagnostics {
	/**
	 * printDiagnostics prints each counter exactly as it stands, and nothing here resets the
	 * counters.
	 */
	public int _processed = 0;
	public int _repaired = 0;
	public int _numRevised = 0;
	public int _skippedNotInDatabase = 0;
	public int _skippedMetadataAlreadyMatches = 0;
	public int _skippedFileErrors = 0;

	/** Names of the variables skipped because the database does not define them */
	public List<String> m_skippedVarnames = new Vector<String>();

	/** Per enabled realm, the "inner=>proj" variables the database lists, and those processed */
	private Map<String, List<String>> m_possibleVariables = new LinkedHashMap<String, List<String>>();
	/**
	 * A realm is printed only when it is a key here, through enableComponent or a processed
	 * variable.
	 */
	private Map<String, List<String>> m_processedVariables = new LinkedHashMap<String, List<String>>();

	/**
	 * putIfAbsent keeps any lists already built, so calling this twice is harmless. An enabled
	 * realm with nothing processed still prints, with every possible variable under "not
	 * processed".
	 */
	public void enableComponent(String realm) {
		m_possibleVariables.putIfAbsent(realm, new Vector<String>());
		m_processedVariables.putIfAbsent(realm, new Vector<String>());
	}

	public void addPossibleVariable(String realm, String innerToProj) {
		addOnce(m_possibleVariables, realm, innerToProj);
	}

	public void addProcessedVariable(String realm, String innerToProj) {
		addOnce(m_processedVariables, realm, innerToProj);
	}

	/**
	 * The realm's list is created on demand, so adding to a realm that was never enabled works.
	 * The contains check drops duplicates: adding "tas=>tas" twice leaves one entry.
	 */
	private static void addOnce(Map<String, List<String>> lists, String realm, String innerToProj) {
		List<String> list = lists.computeIfAbsent(realm, r -> new Vector<String>());
		if (!list.contains(innerToProj)) {
			list.add(innerToProj);
		}
	}

	public void printDiagnostics() {
		PrintUtilities.printOut("\tFiles processed: " + _processed);
		PrintUtilities.printOut("\tFiles repaired: " + _repaired);
		PrintUtilities.printOut("\tFiles revised (new version): " + _numRevised);
		PrintUtilities.printOut("\tFiles skipped, not in database: " + _skippedNotInDatabase);
		PrintUtilities.printOut("\tFiles skipped, metadata already matches: " + _skippedMetadataAlreadyMatches);
		PrintUtilities.printOut("\tFiles skipped, file errors: " + _skippedFileErrors);

		// The heading is printed only when at least one name was skipped.
		if (m_skippedVarnames.size() > 0) {
			PrintUtilities.printOut("\n\tVariables skipped, not in database:");
			PrintUtilities.printList(m_skippedVarnames, 4);
		}

		// Iterating the processed map's keys means a realm that only received possible variables,
		// never enabled and never processed, is not printed.
		for (String realm : m_processedVariables.keySet()) {
			List<String> processed = m_processedVariables.get(realm);
			// The copy keeps removeAll from changing the stored possible list, and getOrDefault
			// gives an empty list for a realm with no possible entries. For example, possible [a,
			// b, c] with processed [b] gives not processed [a, c].
			List<String> notProcessed = new Vector<String>(m_possibleVariables.getOrDefault(realm, new Vector<String>()));
			notProcessed.removeAll(processed);

			PrintUtilities.printOut("\n\tRealm " + realm + ", variables processed:");
			PrintUtilities.printList(processed, 3);
			PrintUtilities.printOut("\tRealm " + realm + ", variables not processed:");
			PrintUtilities.printList(notProcessed, 3);
		}
	}
}
