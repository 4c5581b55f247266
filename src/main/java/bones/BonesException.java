package bones;

/**
 * The exception Bones hands to Log.error when something in the game goes wrong.
 */
public class BonesException extends Exception
{
  public BonesException()
  {
    super();
  }

  public BonesException(String message)
  {
    super(message);
  }
}
