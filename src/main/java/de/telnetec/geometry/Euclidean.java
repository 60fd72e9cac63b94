package de.telnetec.geometry;

import app.editor.ModeKind;

/**
 * Euclidean geometry: the plane with its usual distances and angles.
 */
public class Euclidean extends ModeKind {
}
