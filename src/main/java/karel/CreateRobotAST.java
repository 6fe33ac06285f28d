package karel;

import java.util.Enumeration;

/**
 * Represents a "new Robot()" statement in Karel++ with a color.
 * <p>
 * Holds street, avenue, direction, beepers and a color String.
 * canEdit() is overwritten, edit() is overridden
 * and calls the NewRobotDialog to make a new dialog.
 *
 */
class CreateRobotAST extends CreateSimpleObjectAST {
	//
	// Members
	//
	private String street;
	private String avenue;
	private String direction;
	private String beepers;
	/**
	 * The string "null" stands for no color and is written as a literal null argument.
	 */
	private String color = "null";

	//
    // Constructor
    //
	public CreateRobotAST(String type, String street,
						  String avenue, String direction,
						  String beepers, String color) {
		super(type);
		this.street = street;
		this.avenue = avenue;
		this.direction = direction;
		this.beepers = beepers;
		this.color = color;
	}
	
	/**
     * Accept a visitor.
     */
	public void accept(Visitor vis) {
	    if(crashed) return;
		vis.visit(this);
	}
	/**
     * Return true since this class can be edited.
     */
	public boolean canEdit() {
		return true;
	}
	/**
     * Show the NewRobotDialog to edit this statement.
     */
	public void edit() {
		NewRobotDialog.getNewRobotDialog(this);
	}
	/**
	* Represent in a textual way -- the format for a ROBOT INIT
	* statement
	*/
	public String toString() {
		// Color is always written, so the argument positions stay fixed before the extra
		// arguments.
		String aColor = color.equals("null") ? ", null" : ", " + color;
		String extraArgs = "";
		Enumeration all = arguments().elements();
		for ( ; all.hasMoreElements(); ) {
			extraArgs += ", " + (String)(all.nextElement());
		}
		// The result begins with a space, so it can follow "=" directly.
		return	" new " + type() + "(" + street +
				", " + avenue +
				", " + direction + ", " + beepers + aColor + extraArgs + ")";
	}
	/**
	 * Return the color as a string.
	 */
	public String color() {
		return color;
	}
	/**
	 * Change the color to a new color.
	 */
	public void color(String color) {
		this.color = color;
	}
	
	public String street() {return street;}
	public String avenue() {return avenue;}
	public String direction() {return direction;}
	public String beepers() {return beepers;}
	
	public void street(String st) {street = st;}
	public void avenue(String st) {avenue = st;}
	public void direction(String st) {direction = st;}
	public void beepers(String st) {beepers = st;}
	
}
