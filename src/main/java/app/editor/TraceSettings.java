package app.editor;

/**
 * How a port traces loci (Kernel.traceSettings): mode 0 traces each locus fully, with steps that
 * follow its curvature; mode 1 is the fast trace, fixed steps sized to the locus's target count
 * and drawn as dots; mode 3 leaves the loci as they are. A file sets it with the port's
 * setTraceMode.
 */
public class TraceSettings {

	public int mode;
}
