package bones;

/**
 * The user object of a help or version history tree node: the name shown in the tree and the
 * text shown beside it.
 */
public class TreeElement
{
  private String name;
  private String text;

  public TreeElement(String name, String text)
  {
    this.name = name;
    this.text = text;
  }

  public String getText()
  {
    return text;
  }

  /** Adds to the text; a null text starts empty. */
  public void append(String more)
  {
    text = (text == null ? more : text + more);
  }

  /** The JTree shows a node by its name. */
  public String toString()
  {
    return name;
  }
}
