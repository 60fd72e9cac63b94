/*
 * Checks that AttributeAccessor sets and reads a ColorScheme's colours by name, and that it
 * refuses unknown names and unparsable values. Checks that the two ValueWriter kinds build script
 * text from the first inspected element's name, and that attribute types parse their values and
 * describe themselves.
 */
package app.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.telnetec.geometry.PGElement;

import java.awt.Color;

import org.junit.jupiter.api.Test;

/** Attributes by name, inspector edits as script text, and attribute types parsing their values. */
class AttributeAccessorTest {

	/** The inspected elements A and B. */
	static class Elements implements AttributeLeaf, ElementNode {
		/**
		 * Each call makes fresh elements named A and B; the writers below use only the first one's
		 * name.
		 */
		public Object[] getElements() {
			PGElement a = new PGElement(), b = new PGElement();
			a.name = "A";
			b.name = "B";
			return new Object[] { a, b };
		}
	}

	@Test
	void setsAndReadsAnAttributeByName() {
		ColorScheme scheme = new ColorScheme();
		// The value is given as "[r,g,b]" text; true means that the name matched.
		assertTrue(AttributeAccessor.loadAttribute(scheme, "background", "[10,20,30]"));
		assertEquals(new Color(10, 20, 30), AttributeAccessor.readAttribute(scheme, "background"));
		// The background is also the scheme's colour number 24.
		assertEquals(new Color(10, 20, 30), scheme.getColorAt(24));
		// A file's setAttribute("black","[1,2,3]") line.
		scheme.setAttribute(new ScriptValue("black"), new ScriptValue("[1,2,3]"));
		assertEquals(new Color(1, 2, 3), AttributeAccessor.readAttribute(scheme, "black"));
	}

	@Test
	void anUnknownNameSetsAndReadsNothing() {
		ColorScheme scheme = new ColorScheme();
		Color before = scheme.getBackground();
		// A misspelt name returns false, reads as null and leaves the colour unchanged.
		assertFalse(AttributeAccessor.loadAttribute(scheme, "backgrond", "[10,20,30]"));
		assertNull(AttributeAccessor.readAttribute(scheme, "backgrond"));
		assertEquals(before, scheme.getBackground());
	}

	@Test
	void aBadValueIsRefusedAndTheOldOneKept() {
		ColorScheme scheme = new ColorScheme();
		Color before = scheme.getBackground();
		// True only says that the name matched: "red" does not parse, so the old colour stays,
		// while evaluateInto with the same text throws.
		assertTrue(AttributeAccessor.loadAttribute(scheme, "background", "red"), "the name matched");
		assertEquals(before, AttributeAccessor.readAttribute(scheme, "background"));
		StringValueAdapter red = new StringValueAdapter();
		red.setValue("red");
		assertThrows(EvaluationException2.class, () -> scheme.evaluateInto(scheme.backgroundAttribute, red));
	}

	@Test
	void elementPropertyAssignmentNamesTheFirstElement() {
		ValueWriter size = new ElementPropertyAssignment(0, 0, 0, 0, "size");
		assertEquals("A.size=3", size.buildValue(null, "3", new Elements()));
	}

	@Test
	void scriptAssignmentGoesThroughTmpvalAndTheSuffix() {
		ValueWriter p = new ScriptAssignment(0, 0, 0, 0, "p", "tmpval=tmpval*2;");
		// The value goes into tmpval, the suffix runs on tmpval, and then A.p gets tmpval.
		assertEquals("tmpval = v;tmpval=tmpval*2;A.p= tmpval;", p.buildValue(null, "v", new Elements()));
	}

	@Test
	void attributeTypesParseTheirValues() throws Exception {
		IntRangeParam limit = new IntRangeParam(9, 1, 1, 151, 0, 300);
		// One parsed value can be read both as int 42 and as double 42.0.
		AttributeValue v = limit.parse(42);
		assertEquals(42, v.getInt());
		assertEquals(42.0, v.getDouble());
		assertEquals("IntRange[0,300]", limit.getTypeName());
		assertEquals("areaLimit", limit.getKey());

		StringValueBase text = new StringValueBase(19, 0, 0, 257);
		assertEquals("hello", text.parse("hello").getString());
		assertTrue(text.isEditable() && text.isSettable());
		ReadOnlyStringValue fixed = new ReadOnlyStringValue(19, 0, 0, 257);
		// A read-only string is neither editable nor settable, and its type name says so.
		assertFalse(fixed.isEditable() || fixed.isSettable(), "a read-only value is not written to files");
		assertEquals("String[Read-only]", fixed.getTypeName());
	}
}
