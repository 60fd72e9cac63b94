/*
 * Checks the script language's list functions by compiling each script and comparing the console
 * text it printed, one line for each println. Every call to run builds its own OperatorNode2, so
 * no variables or output carry over from one script to the next.
 */
package app.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** The list functions of the script language. */
class ScriptListsTest {

	/** Compiles and runs the script as ScriptAssignments does and gives what it printed. */
	static String run(String script) {
		// A new OperatorNode2 for each call gives the script an empty console, so the returned
		// text holds only this script's output; "Draw" is the script name that error messages
		// quote.
		OperatorNode2 scripts = new OperatorNode2();
		scripts.compile(script, "Draw").evaluate();
		return scripts.getConsole().getText();
	}

	@Test
	void pairsCyclicPairsAndTriples() {
		// pairs gives every unordered pair in list order, so three items make three pairs and a
		// single item makes none.
		assertEquals("[[1, 2], [1, 3], [2, 3]]\n[]\n", run("println(pairs([1,2,3])); println(pairs([1]))"));
		// cyclicpairs also joins the last item back to the first, so a single item is paired with
		// itself.
		assertEquals("[[1, 2], [2, 3], [3, 1]]\n[[5, 5]]\n", run("println(cyclicpairs([1,2,3])); println(cyclicpairs([5]))"));
		assertEquals("[[1, 2, 3], [1, 2, 4], [1, 3, 4], [2, 3, 4]]\n", run("println(triples([1,2,3,4]))"));
	}

	@Test
	void concatPrependAndSet() {
		assertEquals("[1, 2, 3]\n[0, 1, 2]\n[1, 2, 3]\n", run("println(concat([1],[2,3])); println(prepend(0,[1,2])); println(set([1,2,1,3,2]))"));
		// Printing l after prepend shows that prepend builds a new list and leaves its argument as
		// it was.
		assertEquals("[1]\n", run("l = [1]; m = prepend(0, l); println(l)"));
	}

	@Test
	void lengthEntryAndMatrices() {
		assertEquals("3\n5\n", run("println(length([1,2,[3,4]])); println(length(\"hello\"))"));
		// entry(m,2,1) reads row 2, column 1 of [[1,2],[3,4]], which is 3; row 3 lies outside the
		// matrix and gives undefined, printed as ___.
		assertEquals("3\n___\n", run("m = [[1,2],[3,4]]; println(entry(m,2,1)); println(entry(m,3,1))"));
		assertEquals("true\nfalse\nfalse\n", run("println(ismatrix([[1,2],[3,4]])); println(ismatrix([1,2])); println(ismatrix(1))"));
	}

	@Test
	void flattenZipAndTheResultList() {
		assertEquals("[1, 2, 3, [4]]\n", run("println(flatten([[1,2],[3,[4]],5]))"));
		assertEquals("[[1, 3], [2, 4]]\n", run("println(zip([1,2],[3,4,5]))"));
		assertEquals("[]\n", run("println(list())"));
		// results passes a list through, gives undefined when an entry is an unset variable, and
		// wraps a single value as [1].
		assertEquals("[1, [2]]\n___\n[1]\n", run("println(results([1,[2]])); println(results([1,x])); println(results(1))"));
	}

	@Test
	void aListFunctionGivenNoListReportsAndGivesUndefined() {
		// A wrong argument first writes a message quoting the call, and then the undefined result
		// is printed.
		assertEquals("Wrong arguments in triples(1)\n___\n", run("println(triples(1))"));
		assertEquals("Wrong type of argument in prepend(1,2)\n___\n", run("println(prepend(1,2))"));
	}
}
