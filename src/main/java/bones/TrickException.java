package bones;

/**
 * Thrown when a play cannot join a trick.
 */
public class TrickException extends BonesException
{
  public TrickException(String message)
  {
    super(message);
  }
}
