package app.editor;

import java.awt.Rectangle;

/**
 * The box of an exercise step in a drawing of the step graph (ExerciseStep.setBounds).
 */
public class StepBounds extends Rectangle {
}
