/*
 * Carries one comment row of the board for a member as a mutable bean: member code and name, a
 * plan number held as a string, three int numbers for sequence, branch and comment, a row number,
 * a color code and the comment text. Every setter stores its argument unchanged and fields start
 * at null or 0.
 */
package com.zalnetor.todock.info;

/**
 * TODOボードのデータを渡すためのinfoクラス
 */
public class TodockBoardInfo {

		/**
		 *会員CD
		 */
		private String memberCd = null;
		/**
		 *会員名
		 */
		private String memberName = null;
		/**
		 *自動計算/手動指定
		 */
		private String planNo = null;
		/**
		 *Esコメント取込Seq
		 */
		private int seqNo = 0;
		/**
		 *Esコメント取込Branch
		 */
		private int branchNo = 0;
		/**
		 *板コメントSeq
		 */
		private int commentNo = 0;
		/**
		 *板内行No
		 */
		private int rowNo = 0;
		/**
		 *コメントカラーCD
		 */
		private String commentColor = null;
		/**
		 *コメント内容
		 */
		private String comment = null;

		// ゲッター＆セッター
		public String getMemberCd() {
			return memberCd;
		}
		public void setMemberCd(String memberCd) {
			this.memberCd = memberCd;
		}
		public String getMemberName() {
			return memberName;
		}
		public void setMemberName(String memberName) {
			this.memberName = memberName;
		}
		public String getPlanNo() {
			return planNo;
		}
		public void setPlanNo(String planNo) {
			// planNo is a string, not a number; nothing here limits what it holds.
			this.planNo = planNo;
		}
		public int getSeqNo() {
			return seqNo;
		}
		public void setSeqNo(int seqNo) {
			this.seqNo = seqNo;
		}
		public int getBranchNo() {
			return branchNo;
		}
		public void setBranchNo(int branchNo) {
			this.branchNo = branchNo;
		}
		public int getCommentNo() {
			return commentNo;
		}
		public void setCommentNo(int commentNo) {
			this.commentNo = commentNo;
		}
		public int getRowNo() {
			return rowNo;
		}
		public void setRowNo(int rowNo) {
			// rowNo is only stored; uniqueness of rows is left to callers.
			this.rowNo = rowNo;
		}
		public String getCommentColor() {
			return commentColor;
		}
		public void setCommentColor(String commentColor) {
			this.commentColor = commentColor;
		}
		public String getComment() {
			return comment;
		}
		public void setComment(String comment) {
			this.comment = comment;
		}
}
