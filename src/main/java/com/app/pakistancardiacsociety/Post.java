/*
 * Carries one post's data: its id, title, text, up to four picture URLs, the author's name,
 * picture, specialty and numeric id, the date, comment count and category. Every text field starts
 * as an empty string rather than null, and the author id starts at -1, so a Post that is only
 * partly filled still gives empty text instead of null. Serializable lets a whole Post be passed
 * in a Bundle or Intent extra.
 */
package com.app.pakistancardiacsociety;

import java.io.Serializable;

public class Post implements Serializable {
	/**
	 * The post id is kept as text, unlike the author id postById, which is an int.
	 */
	String postId="";
	String postTitle="";
	String postContent="";
	String postPicA="";
	String postPicB="";
	String postPicC="";
	String postPicD="";
	String postByName="";
	String postByPic="";
	String postDate="";
	String postBySpeciality="";
	/**
	 * The comment count is stored as text, so any arithmetic on it needs parsing first.
	 */
	String postCommentCount="";
	/**
	 * Returns -1 until setPostById has been called.
	 */
	public int getPostById() {
		return postById;
	}

	public void setPostById(int postById) {
		this.postById = postById;
	}

	/**
	 * -1 marks that no author id has been set.
	 */
	int postById=-1;
	/**
	 * Starts empty and is read and written only through getPost_category and setPost_category.
	 */
	String post_category="";
	
// //Getter Methods //////	
	public String getPostId() {
		return postId;
	}
	
	public String getPostTitle() {
		return postTitle;
	}
	
	public String getPostContent() {
		return postContent;
	}
	
	public String getPostPicA() {
		return postPicA;
	}
	
	public String getPostPicB() {
		return postPicB;
	}
	
	public String getPostPicC() {
		return postPicC;
	}
	
	public String getPostPicD() {
		return postPicD;
	}
	
	public String getPostByName() {
		return postByName;
	}
	
	public String getPostByPic() {
		return postByPic;
	}
	
	public String getPostDate() {
		return postDate;
	}
	
	public String getPostBySpeciality() {
		return postBySpeciality;
	}
	
	public String getPostCommentCount() {
		return postCommentCount;
	}
	///////////////////////////////////////////
	
// //Setter Methods/////////////	
	public void setPostId(String postId) {
		this.postId = postId;
	}

	public void setPostTitle(String postTitle) {
		this.postTitle = postTitle;
	}

	public void setPostContent(String postContent) {
		this.postContent = postContent;
	}

	public void setPostPicA(String postPicA) {
		this.postPicA = postPicA;
	}

	public void setPostPicB(String postPicB) {
		this.postPicB = postPicB;
	}

	public void setPostPicC(String postPicC) {
		this.postPicC = postPicC;
	}

	public void setPostPicD(String postPicD) {
		this.postPicD = postPicD;
	}

	public void setPostByName(String postByName) {
		this.postByName = postByName;
	}

	public void setPostByPic(String postByPic) {
		this.postByPic = postByPic;
	}

	public void setPostDate(String postDate) {
		this.postDate = postDate;
	}

	public void setPostBySpeciality(String postBySpeciality) {
		this.postBySpeciality = postBySpeciality;
	}

	public void setPostCommentCount(String postCommentCount) {
		this.postCommentCount = postCommentCount;
	}
	
	public String getPost_category() {
		return post_category;
	}

	public void setPost_category(String post_category) {
		this.post_category = post_category;
	}

	////////////////////////////////////////

	
	
	
}
