package karel;

/**
 * Interface for command pattern.
 */
public interface Command {
	/**
	 * Carries out the action that this command object holds.
	 */
	public void execute();
}
