/*
 * Returns each unordered triple of its list argument's items, in index order, as three-item lists;
 * an undefined argument gives undefined, and a non-list reports an error.
 */
package app.editor;

public class TripleCombinations extends Operator {

  public TripleCombinations(OperatorNode2 n) {
    super(n);
  }

  @Override
  public Expression evaluate() {
    if (args[0].isUndefined())
      return UndefinedValue.INSTANCE;
    Expression u = args[0].evaluate().resolve();
    if (u.getType() == 14) {
      ExpressionList res = newList();
      ExpressionList x = (ExpressionList)u;
      // With i<j<k, n items give n(n-1)(n-2)/6 triples; n=4 yields 0-1-2, 0-1-3, 0-2-3, 1-2-3, and
      // fewer than three items give an empty list.
      for (int i = 0; i < x.size() - 2; i++) {
        Expression ui = (Expression)x.get(i);
        for (int j = i + 1; j < x.size() - 1; j++) {
          Expression uj = (Expression)x.get(j);
          for (int k = j + 1; k < x.size(); k++) {
            Expression uk = (Expression)x.get(k);
            ExpressionList ijk = new ExpressionList();
            ijk.add(ui);
            ijk.add(uj);
            ijk.add(uk);
            res.add(ijk);
          }
        }
      }
      return res;
    } else {
      reportError();
      return UndefinedValue.INSTANCE;
    }
  }
}
