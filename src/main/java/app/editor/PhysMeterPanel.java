package app.editor;

import de.telnetec.math.Complex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Observable;
import java.util.Observer;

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
