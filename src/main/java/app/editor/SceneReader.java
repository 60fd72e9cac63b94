package app.editor;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

/**
 * Reads a construction file, the text that ElementFactory.writeState, writeAssignments and
 * AnimationCollection.save write, and carries it out on a kernel:
 * <ul>
 * <li>{@code kernel.name(args);} calls the kernel's method of that name;</li>
 * <li>{@code keyword Class() { name(args); ... }} builds the object of that class
 * (ElementFactory.createInstance), calls its methods and hands it to the kernel: a "port" block
 * configures the kernel's port of that type (made when there is none), an "object" block that is a
 * graph algorithm becomes the kernel's algorithm.</li>
 * <li>{@code exerciseStep { Step(); name(args); ... }} builds an exercise step and adds it to the
 * kernel's exercise (ExerciseHost), which starts when the text is read.</li>
 * </ul>
 * Numbers are passed as Complex, strings as ScriptValue, a bare name as the ScriptValue of the
 * element of that name, true and false as booleans; {@code //} starts a comment. A statement that
 * cannot be carried out is skipped and reported with its line.
 */
public class SceneReader {

	private final ElementFactory kernel;

	private final String text;

	private int pos;

	private int line = 1;

	public final List<String> errors = new ArrayList<String>();

	public SceneReader(ElementFactory kernel, String text) {
		this.kernel = kernel;
		this.text = text;
	}

	/**
	 * Empties the kernel, scripts included, and reads the file into it. The errors are shown to the user; the
	 * returned list is empty when the file was read without one.
	 */
	public static List<String> load(ElementFactory kernel, File file) throws IOException {
		SceneReader reader = new SceneReader(kernel, new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
		kernel.reset();
		kernel.assignments = null;
		kernel.scene.file = file;
		kernel.scene.fileName = file.getName();
		reader.read();
		// The file's elements are no addition the user can undo.
		kernel.commandQueue.clearPending();
		kernel.elements.setTitle(kernel.getFileName());
		if (!reader.errors.isEmpty()) {
			ErrorReporter.show(Translations.message("loadErrorTitle"), String.join("\n", reader.errors), false, null, 0);
		}
		ElementFactory.refresher.schedule(kernel);
		return reader.errors;
	}

	public void read() {
		while (skipBlank()) {
			int start = line;
			try {
				statement();
			} catch (RuntimeException e) {
				// A step that fails on its inputs or settings is a mistake of its line too.
				errors.add(Translations.message("loadErrorLine") + " " + start + ": " + (e instanceof IllegalArgumentException ? e.getMessage() : e.toString()));
				skipPast(peek() == '}' ? '}' : ';');
			}
		}
		if (kernel.exercise != null) {
			kernel.exercise.start();
		}
	}

	private void statement() {
		String first = name();
		if (peek() == '(') {
			int dot = first.lastIndexOf('.');
			// name.method(args); calls the element's method (B.setAsGeometry(); makes the basis B
			// the geometry of the steps that follow)
			PGElement target = null;
			for (PGElement e : kernel.scene.elementList) {
				target = dot > 0 && first.substring(0, dot).equals(e.name) ? e : target;
			}
			if (target != null) {
				invoke(target, first.substring(dot + 1), arguments());
				expect(';');
				return;
			}
			if (dot < 0 || !first.substring(0, dot).equals("kernel")) {
				throw new IllegalArgumentException(Translations.message("loadUnknownCommand") + " " + first);
			}
			invoke(kernel, first.substring(dot + 1), arguments());
			expect(';');
			return;
		}
		if (first.equals("behavior") && peek() == '{') {
			behavior();
			return;
		}
		if (first.equals("exerciseStep") && peek() == '{') {
			exerciseStep();
			return;
		}
		if (first.equals("hardware") && peek() == '{') {
			hardware();
			return;
		}
		String className = name();
		List<Object> args = arguments();
		expect('{');
		Object object;
		try {
			object = create(first, className);
			if (object instanceof ConstraintBase) {
				PGElement[] parents = new PGElement[args.size()];
				for (int i = 0; i < parents.length; i++) {
					parents[i] = args.get(i) instanceof ScriptValue ? ((ScriptValue) args.get(i)).element : null;
					if (parents[i] == null) {
						throw new IllegalArgumentException(Translations.message("loadUnknownElement") + " " + args.get(i));
					}
				}
				((ConstraintBase) object).setInputs(parents);
			}
		} catch (IllegalArgumentException e) {
			skipPast('}');
			pos--;
			throw e;
		}
		calls(object);
		try {
			hand(first, object);
		} catch (RuntimeException e) {
			// the block is read: read() skips no further than its closing brace
			pos--;
			throw e;
		}
	}

	/**
	 * An exerciseStep block, {@code exerciseStep { FooStep(); name(args); ... }}: the step of that
	 * class (in de.telnetec.geometry.exercises, else in app.editor) joins the kernel's exercise and
	 * then gets its calls.
	 */
	private void exerciseStep() {
		expect('{');
		String className = name();
		arguments();
		expect(';');
		Object step = null;
		for (String pkg : new String[] { "de.telnetec.geometry.exercises.", "app.editor." }) {
			try {
				if (step == null && ExerciseStep.class.isAssignableFrom(Class.forName(pkg + className))) {
					step = ElementFactory.createInstance(className, pkg);
				}
			} catch (ClassNotFoundException e) {
				// not in this package
			}
		}
		if (!(step instanceof ExerciseStep)) {
			skipPast('}');
			pos--;
			throw new IllegalArgumentException(Translations.message("loadUnknownClass") + " " + className);
		}
		ExerciseHost.of(kernel).add((ExerciseStep) step);
		calls(step);
	}

	/**
	 * A hardware block, {@code hardware { GateBlock(); setxPos(30); setyPos(45); setInId(0, 1); }}
	 * (ElementBase.saveScript): the block of that class in de.telnetec.hardware gets its size and
	 * connectors, then its calls, and joins the kernel's board.
	 */
	private void hardware() {
		expect('{');
		String className = name();
		arguments();
		expect(';');
		Object block = ElementFactory.createInstance(className, "de.telnetec.hardware.");
		if (!(block instanceof ElementBase)) {
			skipPast('}');
			pos--;
			throw new IllegalArgumentException(Translations.message("loadUnknownClass") + " " + className);
		}
		((ElementBase) block).onInit();
		calls(block);
		((ElementBase) block).register(kernel);
		kernel.registry.changed();
	}

	/**
	 * A behavior block, {@code behavior {Bouncer(); setParams(a, A, B, 0.1, 0.2, false); ... }}: the
	 * behaviour the physics world makes of the first call (ViewPort.create) gets the other calls and
	 * then joins the world.
	 */
	private void behavior() {
		expect('{');
		String className = name();
		List<Object> args = arguments();
		Object behavior;
		try {
			expect(';');
			behavior = kernel.viewPort.create(className, args);
		} catch (IllegalArgumentException e) {
			skipPast('}');
			pos--;
			throw e;
		}
		calls(behavior);
		kernel.viewPort.attach(behavior);
	}

	/** Carries out the calls of a block's body on its object, up to the closing brace. */
	private void calls(Object target) {
		while (skipBlank() && peek() != '}') {
			int start = line;
			String method = name();
			try {
				invoke(target, method, arguments());
				expect(';');
			} catch (IllegalArgumentException e) {
				errors.add(Translations.message("loadErrorLine") + " " + start + ": " + e.getMessage());
				skipPast(';');
			}
		}
		expect('}');
	}

	/** The object of a block: a port of that type the kernel already has, or a new instance. */
	private Object create(String keyword, String className) {
		if (keyword.equals("port")) {
			for (int i = 0; i < kernel.elements.count(); i++) {
				if (kernel.elements.get(i).getTypeName().equals(className)) {
					return kernel.elements.get(i);
				}
			}
			Object port = ElementFactory.createInstance(className, "de.telnetec.ports.");
			if (port instanceof Kernel) {
				((Kernel) port).kernel = kernel;
				return port;
			}
		} else if (keyword.equals("algorithm")) {
			Object o = ElementFactory.createInstance(className, "de.telnetec.algorithms.");
			if (o instanceof ConstraintBase) {
				return o;
			}
		} else if (keyword.equals("object")) {
			Object o = handled(className) ? ElementFactory.createInstance(className, "") : null;
			if (o != null) {
				return o;
			}
		} else {
			throw new IllegalArgumentException(Translations.message("loadUnknownBlock") + " " + keyword);
		}
		throw new IllegalArgumentException(Translations.message("loadUnknownClass") + " " + className);
	}

	/** Whether the class of that name is of a type that hand() gives the kernel; the class is not initialised. */
	private static boolean handled(String className) {
		try {
			Class<?> c = Class.forName(className, false, SceneReader.class.getClassLoader());
			return GraphAlgorithm.class.isAssignableFrom(c) || ConstraintBase.class.isAssignableFrom(c) || Kernel.class.isAssignableFrom(c);
		} catch (ClassNotFoundException | LinkageError e) {
			return false;
		}
	}

	private void hand(String keyword, Object object) {
		if (object instanceof Kernel && !shows((Kernel) object)) {
			kernel.openPort((Kernel) object);
		} else if (object instanceof ConstraintBase) {
			ConstraintBase op = (ConstraintBase) object;
			kernel.applyOperationAll(op, op.getParents(), true);
		} else if (object instanceof GraphAlgorithm) {
			kernel.setAlgorithm((GraphAlgorithm) object);
		}
	}

	private boolean shows(Kernel port) {
		for (int i = 0; i < kernel.elements.count(); i++) {
			if (kernel.elements.get(i) == port) {
				return true;
			}
		}
		return false;
	}

	/** Calls the public method of that name whose parameters take the arguments. */
	private void invoke(Object target, String name, List<Object> args) {
		for (Method m : target.getClass().getMethods()) {
			if (m.getName().equals(name) && m.getParameterCount() == args.size()) {
				Object[] values = convert(m.getParameterTypes(), args);
				if (values != null) {
					try {
						m.invoke(target, values);
						return;
					} catch (InvocationTargetException e) {
						throw new IllegalArgumentException(name + ": " + e.getCause());
					} catch (IllegalAccessException e) {
						throw new IllegalArgumentException(name + ": " + e);
					}
				}
			}
		}
		if (invokeWithAll(target, name, args)) {
			return;
		}
		throw new IllegalArgumentException(Translations.message("loadUnknownCommand") + " " + name + "/" + args.size());
	}

	/**
	 * A method with one Vector parameter takes all the arguments in a Vector (setElements(A, B),
	 * setPreviousSteps(0, 2)); the name of an element, quoted or not, arrives as that element's
	 * ScriptValue. False when the target has no such method.
	 */
	private boolean invokeWithAll(Object target, String name, List<Object> args) {
		for (Method m : target.getClass().getMethods()) {
			if (m.getName().equals(name) && m.getParameterCount() == 1 && m.getParameterTypes()[0] == Vector.class) {
				Vector all = new Vector();
				for (Object a : args) {
					all.add(a instanceof ScriptValue ? new ScriptValue(((ScriptValue) a).text, element(((ScriptValue) a).text)) : a);
				}
				invoke(target, name, Collections.<Object>singletonList(all));
				return true;
			}
		}
		return false;
	}

	/** The element of that name, or null. */
	private PGElement element(String name) {
		PGElement element = null;
		for (PGElement e : kernel.scene.elementList) {
			if (name.equals(e.name)) {
				element = e;
			}
		}
		return element;
	}

	private static Object[] convert(Class<?>[] types, List<Object> args) {
		Object[] values = new Object[args.size()];
		for (int i = 0; i < values.length; i++) {
			Object a = args.get(i);
			Class<?> t = types[i];
			if (t.isInstance(a)) {
				values[i] = a;
			} else if (a instanceof Complex && (t == double.class || t == int.class)) {
				values[i] = t == int.class ? (Object) (int) ((Complex) a).re : (Object) ((Complex) a).re;
			} else if (a instanceof Boolean && t == boolean.class) {
				values[i] = a;
			} else if (a instanceof ScriptValue && t == String.class) {
				values[i] = ((ScriptValue) a).text;
			} else if (a instanceof ScriptValue && t.isInstance(((ScriptValue) a).element)) {
				values[i] = ((ScriptValue) a).element;
			} else {
				return null;
			}
		}
		return values;
	}

	private List<Object> arguments() {
		expect('(');
		List<Object> args = new ArrayList<Object>();
		skipBlank();
		if (peek() == ')') {
			pos++;
			return args;
		}
		do {
			args.add(argument());
			skipBlank();
		} while (pos < text.length() && text.charAt(pos++) == ',');
		if (text.charAt(pos - 1) != ')') {
			throw new IllegalArgumentException(Translations.message("loadExpected") + " )");
		}
		return args;
	}

	private Object argument() {
		skipBlank();
		char c = peek();
		if (c == '"') {
			StringBuilder s = new StringBuilder();
			pos++;
			while (pos < text.length() && text.charAt(pos) != '"') {
				if (text.charAt(pos) == '\\') {
					pos++;
				}
				if (text.charAt(pos) == '\n') {
					line++;
				}
				s.append(text.charAt(pos++));
			}
			expect('"');
			return new ScriptValue(s.toString());
		}
		if (c == '-' || c == '.' || Character.isDigit(c)) {
			int start = pos++;
			while (pos < text.length() && ("0123456789.eE".indexOf(text.charAt(pos)) >= 0
					|| "+-".indexOf(text.charAt(pos)) >= 0 && "eE".indexOf(text.charAt(pos - 1)) >= 0)) {
				pos++;
			}
			try {
				return new Complex(Double.parseDouble(text.substring(start, pos)));
			} catch (NumberFormatException e) {
				throw new IllegalArgumentException(Translations.message("loadBadNumber") + " " + text.substring(start, pos));
			}
		}
		String n = name();
		if (n.equals("true") || n.equals("false")) {
			return Boolean.valueOf(n);
		}
		PGElement element = null;
		for (PGElement e : kernel.scene.elementList) {
			if (n.equals(e.name)) {
				element = e;
			}
		}
		return new ScriptValue(n, element);
	}

	/** A name, with dots between its parts (kernel.setColor, de.telnetec.Foo). */
	private String name() {
		skipBlank();
		int start = pos;
		while (pos < text.length() && (Character.isJavaIdentifierPart(text.charAt(pos)) || text.charAt(pos) == '.')) {
			pos++;
		}
		if (start == pos) {
			throw new IllegalArgumentException(Translations.message("loadExpected") + " " + Translations.message("loadName"));
		}
		return text.substring(start, pos);
	}

	private char peek() {
		skipBlank();
		return pos < text.length() ? text.charAt(pos) : 0;
	}

	private void expect(char c) {
		if (peek() != c) {
			throw new IllegalArgumentException(Translations.message("loadExpected") + " " + c);
		}
		pos++;
	}

	/** Skips white space and comments; false at the end of the text. */
	private boolean skipBlank() {
		while (pos < text.length()) {
			char c = text.charAt(pos);
			if (c == '\n') {
				line++;
				pos++;
			} else if (Character.isWhitespace(c)) {
				pos++;
			} else if (text.startsWith("//", pos)) {
				while (pos < text.length() && text.charAt(pos) != '\n') {
					pos++;
				}
			} else {
				return true;
			}
		}
		return false;
	}

	private void skipPast(char c) {
		while (pos < text.length() && text.charAt(pos) != c) {
			if (text.charAt(pos++) == '\n') {
				line++;
			}
		}
		pos++;
	}
}
