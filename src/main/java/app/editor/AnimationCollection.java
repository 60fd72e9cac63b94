/*
 * Runs a set of AnimatedPG animations as a repeating scheduled task. Setting animationState to 0
 * schedules the task on ElementFactory.refresher, unless it is already running. getInterval then
 * returns 20 while the state stays 0; on any other state it clears running and returns -1. Each
 * frame calls step acceleration times, using frames as the time slice. step grows the scene scale
 * once, advances every animation and commits the scene. save writes the settings and the
 * animations as kernel calls.
 */
package app.editor;

import java.io.PrintWriter;
import java.util.Vector;

public class AnimationCollection extends ScheduledTask implements AttributeLeaf {
	private static final SingletonHolder log = SingletonHolder.getInstance("de.telnetec.animations.AnimationCollection");

	private Vector animations = new Vector();
	public final Model animSpeed = new Model("AnimSpeed", 1.0);

	/**
	 * setValue is synchronized on this model, which is the same lock getInterval takes. So the
	 * check and set of running cannot interleave with getInterval clearing it, and the task is
	 * scheduled once per start.
	 */
	public final IntModel animationState = new IntModel("AnimationState", 2) {
		@Override
		public synchronized void setValue(int val) {
			super.setValue(val);
			if (val == 0 && !running ) {
				running = true;
				ElementFactory.refresher.schedule(AnimationCollection.this, 1L);
			}
		}
	};

	private ElementFactory scene;

	/** Steps per frame (kernel.setAcc) and the time slice each step divides the speed by (kernel.setFrames). */
	private int acceleration = 1;
	private int frames = 1;
	private boolean running = false;

	public AnimationCollection(ElementFactory s) {
		scene = s;
	}

	/**
	 * Each animation is finished before the list is emptied.
	 */
	public void clearAnimations() {
		for (int i = 0; i < animations.size(); i++) {
			((AnimatedPG) animations.elementAt(i)).finish();
		}
		animations.removeAllElements();
	}

	/**
	 * contains uses equals, so an equal animation is not added twice.
	 */
	public void addAnimation(AnimatedPG apg) {
		if (!animations.contains(apg)) {
			animations.add(apg);
		}
	}

	public void removeAnimation(AnimatedPG apg) {
		if (animations.contains(apg)) {
			animations.removeElement(apg);
		}
	}

	/**
	 * The scene scale grows only once per step, and only if at least one animation exists. With
	 * speed 1.0 and a time slice of 1, the scale grows by 5 and each animation advances by 1.
	 */
	private void step(double timeslice) {
		boolean alreadyAdvancedScene = false;
		for (int i = 0; i < animations.size(); i++) {
			AnimatedPG apg = (AnimatedPG) animations.elementAt(i);
			if (!alreadyAdvancedScene) {
				alreadyAdvancedScene = true;
				advanceScene((5.0 * animSpeed.getValue() / timeslice ), scene, timeslice);
			}

			apg.advance(animSpeed.getValue() / timeslice , scene, timeslice);
		}
		scene.commit(3);
		Drawing.activeMenu=null;
	}

	private void advanceScene(double grow, ElementFactory sv, double timeslice) {
		double oldScale = sv.scale;
		double newScale = oldScale + grow ;
		sv.scale = newScale ;
	}

	@Override
	public void runFrame() {
		// A frame does nothing unless the state is 0 and at least one animation is present.
		if (animationState.value == 0) {
			if (animations.size() > 0) {
				for (int i=0; i<acceleration; i++)
					step(frames);
				if (scene.selectionState != null)
					scene.selectionState.refresh(scene);
				ElementFactory.refresher.flush(scene);
			}
		}
	}

	@Override
	public long getInterval() {
		// running is cleared under the model's lock, so a later setValue(0) schedules the task
		// again.
		synchronized (animationState) {
			if (animationState.value == 0) {
				return 20L;
			}
			running = false;
			return -1L;
		}
	}

	/**
	 * Animations are written through their toString, and null entries are skipped.
	 */
	public void save(PrintWriter writer) {
			writer.println("kernel.setAcc(" + acceleration + ");");
			writer.println("kernel.setFrames(" + frames + ");");
			writer.println("kernel.setSpeed(" + animSpeed.getValue() + ");");

			for (int i = 0; i < animations.size(); i++) {
					if (animations.elementAt(i) != null)
							writer.println("kernel.addAnimation(" + animations.elementAt(i) + ");");
			}
	}

	public void setAcceleration(int a) {
		acceleration = a;
	}

	public void setFrames(int f) {
		frames = f;
	}

	public void attach(ElementFactory s) {
		scene = s;
	}

	public void setSpeed(double v) {
		animSpeed.setValue(v);
	}

	public void applyToScene(ElementFactory sc) {
		for (int i=0; i<animations.size() ; i++) {
			AnimatedPG apg = (AnimatedPG) animations.elementAt(i);
			apg.applyTo(sc);
		}
	}
}
