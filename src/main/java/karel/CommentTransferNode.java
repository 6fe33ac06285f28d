package karel;

class CommentTransferNode extends StatementTransferNode {
	/**
	 * CommentTransferNode with comment text and icon.
	 */
	CommentTransferNode() {
		icon = KarelTreeNode.commentIcon;
		text = "comment";
	}
	/**
	 * Switch the help to the comment drop help.
	 */
	public void switchHelp() {
		KarelUniverse.setHelp("dropComment");
	}
	/**
	 * Create a command for this node that inserts a CommentStatementAST,
	 * an abstract syntax tree for a Comment Statement.
	 *
	 * @param statement The statement to which we have dropped the object onto.
	 *                  This is the reference to which we insert after.
	 *
	 * @return the command that has been created.
	 */
	public Command command(AST statement) {
		StatementAST newStatement
			= fillAST(new CommentStatementAST("// "));
		// The new comment is inserted after the statement it was dropped on.
		return new InsertStatementCommand(
				(StatementAST)statement, newStatement);
	}
	/**
	 * Fill the comment abstract syntax tree.
	 * <p>
	 * Call the comment dialog.  Fill in the text
	 * @param comment The CommentStatementAST to be filled in
	 */
	public CommentStatementAST fillAST(CommentStatementAST comment) {
		CommentDialog dialog = CommentDialog.getCommentDialog(comment);
		return dialog.comment();
	}
	/**
	 * Used as instructional text in the Karel tree.
	 */
	public String dragText() {
		return "Add a comment to your program.";
	}
	public String toString() {
		return "Comment Statement";
	}
}
