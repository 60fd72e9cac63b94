/*
 * Snaps four points onto the four corners held in vertices, choosing which corner each point moves
 * to and reporting whether the move was small and whether any edge collapsed. solve reads only the
 * positions snapshot, which readPositions or refreshPositions fill from the points, so one of
 * those must run first. solve then builds a greedy point-to-corner permutation in order, writes
 * the chosen corners into the points and updates six per-edge flags. Those flags persist across
 * solve calls until reset clears them, and they travel with the positions through transferState
 * and transferStateAlt.
 */
package app.editor;

import de.telnetec.math.Vec;

public abstract class TetrahedronConstraint extends ConstraintBase {




    /**
     * Target corners, where index i is the corner id that order refers to; solve only reads them,
     * so whoever uses this class sets them.
     */
    public Vec[] vertices = new Vec[]{
            new Vec(), new Vec(), new Vec(), new Vec()
    };

    /**
     * After solve, slot i holds the same Vec object as vertices[order[i]] rather than a copy, so
     * changing a corner also changes what this array shows.
     */
    public Vec[] sortedVertices = new Vec[4];


	/**
	 * Snapshot of the four point positions; solve measures from these and not from the points, so
	 * the points it moves leave these unchanged until the next read.
	 */
	public Vec[] positions = new Vec[]{
            new Vec(), new Vec(), new Vec(), new Vec()
    };

    /**
     * Permutation mapping point i to corner order[i]; solve resets it to identity on every call,
     * so no assignment carries over between calls.
     */
    public int[] order = new int[]{0, 1, 2, 3};

    /**
     * Edge flag for points 0 and 1, and the five below likewise: 0 while the edge is intact, 2
     * once solve has seen it collapse; solve never lowers it, only reset does.
     */
    private IntValue edge01State = new IntValue();
    private IntValue edge02State = new IntValue();
    private IntValue edge03State = new IntValue();

    private IntValue edge12State = new IntValue();
    private IntValue edge13State = new IntValue();
    private IntValue edge23State = new IntValue();

    /**
     * Sum of the distances the four points move to their assigned corners, rebuilt on every solve.
     */
    public double pathLength;

    @Override
    public void reset() {
        edge01State.value = 0;
        edge02State.value = 0;
        edge03State.value = 0;
        edge12State.value = 0;
        edge13State.value = 0;
        edge23State.value = 0;
    }

    @Override
    public int solve() {

        // Edge lengths before snapping; an edge only counts as real when it is longer than 0.001.
        double d01 = this.positions[0].distance(this.positions[1]);
        double d02 = this.positions[0].distance(this.positions[2]);
        double d03 = this.positions[0].distance(this.positions[3]);

        double d12 = this.positions[1].distance(this.positions[2]);
        double d13 = this.positions[1].distance(this.positions[3]);
        double d23 = this.positions[2].distance(this.positions[3]);

        order[0] = 0;
        order[1] = 1;
        order[2] = 2;
        order[3] = 3;

        // greedily assign each position the nearest remaining vertex
        double d0v0 = this.positions[0].distance(vertices[0]);
        double d0v1 = this.positions[0].distance(vertices[1]);
        double d0v2 = this.positions[0].distance(vertices[2]);
        double d0v3 = this.positions[0].distance(vertices[3]);

        // Ties go to corner 1, then 2, then 3, and corner 0 is taken only when it is strictly
        // nearest. Example: if positions[0] is 0.1 from corner 2 and farther from every other
        // corner, order becomes {2,1,0,3} and pathLength 0.1.
        if(d0v1 <= d0v0 &&
                d0v1 <= d0v2 &&
                d0v1 <= d0v3){
            int i = order[0];
            order[0] = order[1];
            order[1] = i;

            this.pathLength = d0v1;
        }
        else if(d0v2 <= d0v0 &&
                d0v2 <= d0v1 &&
                d0v2 <= d0v3){

            int i = order[0];
            order[0] = order[2];
            order[2] = i;

            this.pathLength = d0v2;
        }  else if(d0v3 <= d0v0 &&
                d0v3 <= d0v1 &&
                d0v3 <= d0v2){

            int i = order[0];
            order[0] = order[3];
            order[3] = i;

            this.pathLength = d0v3;
        }else {
            this.pathLength = d0v0;
        }

        // Point 1 chooses only among the corners still unclaimed in order[1..3]; each step swaps
        // entries, so order stays a permutation.
        double d1v1 = this.positions[1].distance(vertices[order[1]]);
        double d1v2 = this.positions[1].distance(vertices[order[2]]);
        double d1v3 = this.positions[1].distance(vertices[order[3]]);

        if(d1v2 <= d1v1 && d1v2 <= d1v3){

            int i = order[1];
            order[1] = order[2];
            order[2] = i;

            this.pathLength += d1v2;
        }
        else if(d1v3 <= d1v1 && d1v3 <= d1v2){

            int i = order[1];
            order[1] = order[3];
            order[3] = i;

            this.pathLength += d1v3;
        }
        else {
            this.pathLength += d1v1;
        }

        double d2v2 = this.positions[2].distance(vertices[order[2]]);
        double d2v3 = this.positions[2].distance(vertices[order[3]]);

        // On a tie point 2 takes order[3].
        if(d2v3 <= d2v2){

            int i = order[2];
            order[2] = order[3];
            order[3] = i;

            this.pathLength += d2v3;
        }
        else{
            this.pathLength += d2v2;
        }

        // Point 3 takes whichever corner is left.
        double d3v3 = this.positions[3].distance(vertices[order[3]]);
        this.pathLength += d3v3;

        sortedVertices[0] = vertices[order[0]];
        sortedVertices[1] = vertices[order[1]];
        sortedVertices[2] = vertices[order[2]];
        sortedVertices[3] = vertices[order[3]];

        // moves the points onto their assigned vertices
        ((PointNode) this.points[0]).position.assign(sortedVertices[0]);
        ((PointNode) this.points[1]).position.assign(sortedVertices[1]);
        ((PointNode) this.points[2]).position.assign(sortedVertices[2]);
        ((PointNode) this.points[3]).position.assign(sortedVertices[3]);

        int i = 0;
        // An edge whose points were apart but whose two assigned corners coincide within 0.001 is
        // flagged as collapsed with 2.
        double s01 = sortedVertices[0].distance(sortedVertices[1]);
        if(d01 > 0.001 && s01 < 0.001){

            edge01State.value = 2;
        }

        double s02 = sortedVertices[0].distance(sortedVertices[2]);
        if(d02 > 0.001 && s02 < 0.001){

            edge02State.value = 2;
        }
        double s03 = sortedVertices[0].distance(sortedVertices[3]);
        if(d03 > 0.001 && s03 < 0.001){

            edge03State.value = 2;
        }

        double s12 = sortedVertices[1].distance(sortedVertices[2]);
        if(d12 > 0.001 && s12 < 0.001){

            edge12State.value = 2;
        }
        double s13 = sortedVertices[1].distance(sortedVertices[3]);
        if(d13 > 0.001 && s13 < 0.001){

            edge13State.value = 2;
        }

        double s23 = sortedVertices[2].distance(sortedVertices[3]);
        if(d23 > 0.001 && s23 < 0.001){

            edge23State.value = 2;
        }


        // Shortest edge among those that were real and are not flagged; if every edge is excluded,
        // min stays 1000 and min/3 is about 333.3.
        double min = 1000;
        if(d01 > 0.001) {
            if(edge01State.value == 0) {
                double d = sortedVertices[0].distance(sortedVertices[1]);
                min = min < d ? min : d;
            }
        }

        if(d02 > 0.001 && edge02State.value == 0) {
            double d = sortedVertices[0].distance(sortedVertices[2]);
            min = min < d ? min : d;
        }
        if(d03 > 0.001 && edge03State.value == 0) {
            double d = sortedVertices[0].distance(sortedVertices[3]);
            min = min < d ? min : d;
        }



        if(d12 > 0.001 && edge12State.value == 0) {
            double d = sortedVertices[1].distance(sortedVertices[2]);
            min = min < d ? min : d;
        }
        if(d13 > 0.001 && edge13State.value == 0) {
            double d = sortedVertices[1].distance(sortedVertices[3]);
            min = min < d ? min : d;
        }

        if(d23 > 0.001 && edge23State.value == 0) {
            double d = sortedVertices[2].distance(sortedVertices[3]);
            min = min < d ? min : d;
        }

        // lowest bit clear when a third of the shortest remaining edge
        // exceeds the total displacement
        if(min/3 > pathLength){
            // Bit 0 is clear here because the move is small relative to the shortest edge, and bit
            // 1 is set when any edge is flagged. Example: min 0.9 and pathLength 0.2 give 0.3 >
            // 0.2, so this returns 0, or 2 if an edge has collapsed.
            return 0 | edge01State.value | edge02State.value | edge03State.value
                    | edge12State.value | edge13State.value | edge23State.value;
        }

        // Reached when min/3 is at most pathLength, so the result is 1, or 3 when any edge is
        // flagged.
        return 1 | edge01State.value | edge02State.value | edge03State.value
                | edge12State.value | edge13State.value | edge23State.value;
    }

    @Override
    public void readPositions() {
        // Copies each point's current position into the snapshot; without it solve works from
        // whatever positions last held.
        this.positions[0].assign(((PointNode) this.points[0]).position);
        this.positions[1].assign(((PointNode) this.points[1]).position);
        this.positions[2].assign(((PointNode) this.points[2]).position);
        this.positions[3].assign(((PointNode) this.points[3]).position);
    }

    @Override
    public void refreshPositions() {
        // Performs the same copy as readPositions.
        this.positions[0].assign(((PointNode) this.points[0]).position);
        this.positions[1].assign(((PointNode) this.points[1]).position);
        this.positions[2].assign(((PointNode) this.points[2]).position);
        this.positions[3].assign(((PointNode) this.points[3]).position);
    }

    @Override
    public void transferState(StateSaver saver, StateLoader loader) {
        // Each saver write is followed by a loader read in the same field order. `transferStateAlt` applies
        // them in that order too, so all three sequences must stay aligned.
        super.transferState(saver, loader);
        // The flags are written before the positions, and the loader reads them back in that same
        // order.
        saver.writeState(this.edge01State);
        saver.writeState(this.edge02State);
        saver.writeState(this.edge03State);
        saver.writeState(this.edge12State);
        saver.writeState(this.edge13State);
        saver.writeState(this.edge23State);
        saver.writeState(this.positions[0]);
        saver.writeState(this.positions[1]);
        saver.writeState(this.positions[2]);
        saver.writeState(this.positions[3]);
        loader.readState(this.edge01State);
        loader.readState(this.edge02State);
        loader.readState(this.edge03State);
        loader.readState(this.edge12State);
        loader.readState(this.edge13State);
        loader.readState(this.edge23State);
        loader.readState(this.positions[0]);
        loader.readState(this.positions[1]);
        loader.readState(this.positions[2]);
        loader.readState(this.positions[3]);
    }

    @Override
    public void transferStateAlt(StateSaver saver, StateLoader loader) {
        super.transferStateAlt(saver, loader);
        // Applies the same ten values in the order transferState writes them, after the superclass
        // has applied its own.
        loader.applyState(this.edge01State);
        loader.applyState(this.edge02State);
        loader.applyState(this.edge03State);
        loader.applyState(this.edge12State);
        loader.applyState(this.edge13State);
        loader.applyState(this.edge23State);
        loader.applyState(this.positions[0]);
        loader.applyState(this.positions[1]);
        loader.applyState(this.positions[2]);
        loader.applyState(this.positions[3]);
    }

    @Override
	public int getKind() {
		// The same kind value is returned for every instance of this class.
		return 1;
	}
}
