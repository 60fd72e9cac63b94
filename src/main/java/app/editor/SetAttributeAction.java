/*
 * Undoable command that sets one attribute on a list of nodes to the same value. execute parses
 * the value and writes it into each target; inverse reads each target's present value and builds
 * commands that set those values back, one command per distinct value.
 */
package app.editor;

import java.util.ArrayList;
import java.util.HashMap;

public class SetAttributeAction extends Command
{
  private ArrayList targets;
  private Object value;
  private BoundedItem attribute;

  public SetAttributeAction(ArrayList targets, Object value, BoundedItem attribute)
  {
    this.targets = targets; this.value = value; this.attribute = attribute;
  }

  @Override
  public boolean execute()
  {
    // The value is parsed again for each target. On the first failure the error is logged and
    // false is returned, and targets already set keep the new value.
    try {
      for (int i = 0; i < this.targets.size(); i++) {
        ((AttributedNode)this.targets.get(i)).evaluateInto(
          this.attribute, 
          this.attribute.parse(this.value));
      }
      return true;
    } catch (EvaluationException2 e) {
      SingletonHolder.getDefault().error("programming error 791", e);
    } catch (EvaluationException e) {
      SingletonHolder.getDefault().error("programming error 792", e);
    }return false;
  }

  @Override
  public Command inverse()
  {
    // Targets are grouped by their current value, using its equals and hashCode as map keys.
    // Because present values are read, the result undoes execute only if built before it runs. A
    // target whose evaluation fails joins no group and is left out.
    HashMap valueGroups = new HashMap();
    Object currentValue = null;
    for (int i = 0; i < this.targets.size(); i++) {
      AttributedNode target = (AttributedNode)this.targets.get(i);
      try {
        currentValue = target.evaluate(this.attribute, Renderer.DEFAULT);
        ArrayList group = (ArrayList)valueGroups.get(currentValue);
        if (group == null) {
          group = new ArrayList();
          valueGroups.put(currentValue, group);
        }
        group.add(target);
      } catch (EvaluationException e) {
        SingletonHolder.getDefault().error("programming error 793", e);
      }
    }

    CommandList commandList = new CommandList(
      "Attribute (inner)");
    // One distinct value yields a single action and several yield a CommandList. Example: two red
    // targets and one blue target give a list of two actions.
    int single = valueGroups.keySet().size() == 1 ? 1 : 0;
    for (Object groupValue : valueGroups.keySet()) {
      ArrayList group = (ArrayList)valueGroups.get(groupValue);
      SetAttributeAction action = new SetAttributeAction(group, groupValue, 
        this.attribute);
      if (single != 0)
        return action;
      commandList.add(action);
    }

    return commandList;
  }

  @Override
  public String toString() {
    return "setting " + this.targets + "/" + this.attribute + " to " + this.value;
  }
}
