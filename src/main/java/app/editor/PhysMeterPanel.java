package app.editor;

import de.telnetec.math.Complex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Observable;
import java.util.Observer;

import de.telnetec.geometry.AbstractDockablePG;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Compiles up to three formulas from the x, y and z fields and feeds the real part of each result
 * to the shared oscilloscope model as one sample per refresh.
 */
public class PhysMeterPanel extends JPanel implements ActionListener, ItemListener, Observer {

    public static SingletonHolder logger = SingletonHolder.getInstance("PhysMeter");

    /**
     * Static, so every panel instance writes to and configures the same oscilloscope model.
     */
    public static Oscilloscope meterModel;
    public TextInput xFormulaField;
    public TextInput yFormulaField;
    public TextInput zFormulaField;
    public final IntModel oszType = new IntModel("OsziType", 0);
    public JRadioButton typeOption0 = WidgetFactory.createOption(oszType, 0);
    public JRadioButton typeOption1 = WidgetFactory.createOption(oszType, 1);
    public JRadioButton typeOption2 = WidgetFactory.createOption(oszType, 2);
    public ActionButton clearButton = WidgetFactory.createButton(Translations.getLabel("clearOszi"), Translations.getTooltip("clearOszi"));

    public ElementFactory drawing;

    public double value1 = 0.0;
    public double value2 = 0.0;
    public double value3 = 0.0;
    public Evaluable formula1;
    public Evaluable formula2;
    public Evaluable formula3;

    /** The floating panel the meter shows in over the kernel's view, once shown. */
    public DockHandle handle;

    /**
     * A meter of the kernel: the fields of the x, y and z formulas (Enter compiles one), the kind of
     * display, the channel shown, the clear button and the oscilloscope. All meters share one
     * oscilloscope model.
     */
    public PhysMeterPanel(ElementFactory drawing) {
        super(new BorderLayout());
        this.drawing = drawing;
        if (meterModel == null) {
            meterModel = new Oscilloscope();
        }
        xFormulaField = new TextInput(14);
        yFormulaField = new TextInput(14);
        zFormulaField = new TextInput(14);
        JPanel fields = new JPanel(new GridLayout(3, 1));
        TextInput[] inputs = { xFormulaField, yFormulaField, zFormulaField };
        String[] names = { "x", "y", "z" };
        for (int i = 0; i < 3; i++) {
            inputs[i].addActionListener(this);
            JPanel row = new JPanel(new BorderLayout(4, 0));
            row.add(new JLabel(" " + names[i] + ":"), BorderLayout.WEST);
            row.add(inputs[i], BorderLayout.CENTER);
            fields.add(row);
        }
        oszType.addObserver(this);
        ButtonGroup group = new ButtonGroup();
        JRadioButton[] options = { typeOption0, typeOption1, typeOption2 };
        JPanel controls = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 0));
        for (int i = 0; i < 3; i++) {
            options[i].setText(Translations.getLabel("oszType" + i));
            group.add(options[i]);
            controls.add(options[i]);
        }
        ChoiceBox channels = new ChoiceBox();
        for (int i = 0; i < 4; i++) {
            channels.addItem(Translations.getLabel("oszChannel" + i));
        }
        channels.addItemListener(this);
        controls.add(channels);
        clearButton.addActionListener(this);
        controls.add(clearButton);
        JPanel north = new JPanel(new BorderLayout());
        north.add(fields, BorderLayout.NORTH);
        north.add(controls, BorderLayout.SOUTH);
        add(north, BorderLayout.NORTH);
        OscilloscopeView view = new OscilloscopeView(meterModel);
        view.setPreferredSize(new Dimension(260, 120));
        add(view, BorderLayout.CENTER);
    }

    /** Sets the formulas of the three channels as if typed into the fields; an empty one is none. */
    public void setFormulas(String x, String y, String z) {
        TextInput[] inputs = { xFormulaField, yFormulaField, zFormulaField };
        String[] texts = { x, y, z };
        for (int i = 0; i < 3; i++) {
            inputs[i].setText(texts[i]);
            if (texts[i].trim().length() > 0) {
                actionPerformed(new ActionEvent(inputs[i], ActionEvent.ACTION_PERFORMED, texts[i]));
            } else if (i == 0) {
                formula1 = null;
            } else if (i == 1) {
                formula2 = null;
            } else {
                formula3 = null;
            }
        }
    }

    /**
     * Shows the meter of the kernel (made the first time) with these formulas, as a floating panel
     * over the kernel's first view, docked at its bottom right; from then on the ticker refreshes it
     * on every frame of the animation.
     */
    public static PhysMeterPanel show(ElementFactory kernel, String x, String y, String z) {
        PhysMeterPanel meter = kernel.selectionState;
        if (meter == null) {
            meter = new PhysMeterPanel(kernel);
            kernel.selectionState = meter;
        }
        meter.setFormulas(x, y, z);
        if (meter.handle == null && kernel.elements.count() > 0) {
            Kernel port = kernel.elements.get(0);
            AbstractDockablePG dock = new AbstractDockablePG(kernel);
            dock.setCorner(5);
            meter.handle = new DockHandle(port, dock, SnapBehavior.getInstance(), Translations.getLabel("physicsMeter"), meter, 0, 0);
            dock.offset.set(-meter.handle.getDockWidth() - 10, -meter.handle.getComponent().getPreferredSize().height - 10);
            meter.handle.show();
        }
        return meter;
    }

    /**
     * Only indexes 1 to 3 are stored; any other index is ignored silently.
     */
    public void setValue(int index, double value) {
        switch (index) {
            case 1: value1 = value; break;
            case 2: value2 = value; break;
            case 3: value3 = value; break;
        }
    }

    public void pushValues() {
        meterModel.addSample(value1, value2, value3);
    }

    /**
     * A channel without a compiled formula keeps its last value. pushValues still runs, so a
     * sample is added on every refresh even when no formula is set.
     */
    public void refresh(ElementFactory drawing) {
        if (formula1 != null) {
            setValue(1, ((Complex) formula1.evaluate()).re);
        }
        if (formula2 != null) {
            setValue(2, ((Complex) formula2.evaluate()).re);
        }
        if (formula3 != null) {
            setValue(3, ((Complex) formula3.evaluate()).re);
        }
        pushValues();
    }

    public void update(Observable obs, Object arg) {
        if (obs == oszType) {
            meterModel.setType(oszType.getValue());
        }
    }

    public void itemStateChanged(ItemEvent event) {
        meterModel.setSelection(((ChoiceBox)event.getSource()).getSelectedIndex());
    }

    /**
     * The clear button returns early. Any other source is cast to TextInput, so this listener must
     * only be attached to text fields besides the button.
     */
    public void actionPerformed(ActionEvent event) {
        if (event.getSource() == clearButton) {
            meterModel.clear();
            return;
        }
        String source = ((TextInput)event.getSource()).getText();
        // The text is compiled before the source is matched. A field that is none of the three
        // still compiles, but its result is discarded.
        Evaluable eval = drawing.getPlugin("de.telnetec.geometry.formula.CindyScriptCompiler").compile(source, "PhysicsMeter");
        if (event.getSource() == xFormulaField) {
            formula1 = eval;
        }
        if (event.getSource() == yFormulaField) {
            formula2 = eval;
        }
        if (event.getSource() == zFormulaField) {
            formula3 = eval;
        }
    }
}
