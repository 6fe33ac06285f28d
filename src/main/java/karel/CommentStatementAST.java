package karel;

class CommentStatementAST extends StatementAST {
	//
	//	 Members
	//
	private String comment;
	//
	//	  Constructor
	//
	public CommentStatementAST(String comment) {
		this.comment = comment;
	}
	/**
	 * can edit, overwrite abstract.
	 */
	public boolean canEdit() {
		return true;
	}
	/**
	 * Show the comment dialog, which edits this comment in place.
	 */
	public void edit() {
		CommentDialog.getCommentDialog(this);
	}
	/**
	 * Call pretty printer.
	 */
	public void accept(Visitor vis) {
		// Once the node is marked crashed it is never visited again.
		if (crashed) return;
		vis.visit(this);
	}
	/**
	 * Represent in a textual way.
	 */
	public String toString() {
		// The text form ends with CRLF so that each comment fills its own line.
		return comment + "\r\n";
	}
	/**
	 * Return comment as a String.
	 */
	public String comment() {
		return comment;
	}
	/**
	 * Change comment.
	 */
	public void comment(String comment) {
		this.comment = comment;
	}
}
