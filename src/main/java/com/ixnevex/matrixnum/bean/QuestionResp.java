/*
 * Lists one page of questions in datas. Each QuestionData holds a question and its answer, the
 * name, logo and identify value of the matrix account it was put to, and counts of forwards,
 * comments and likes. Values are read through getters. Only like_num and is_like have setters, so
 * the like count and the member's like state of a loaded item can be changed in place while every
 * other field stays as loaded.
 */
package com.ixnevex.matrixnum.bean;

import java.util.List;

/**
 * A page of the questions put to a matrix account, with their answers.
 */
public class QuestionResp {
    public List<QuestionData> datas;

    public static class QuestionData {
        /**
         * qa_id identifies the question itself, and matrix_id the account it was put to.
         */
        private int qa_id;
        private int matrix_id;
        private String matrix_name;
        private String matrix_logo;
        private int identify;
        private String type_icon;
        private String question;
        private String answer;
        private String qa_img;
        private String url;
        private String create_time;
        private int forward_num;
        private int comment_num;
        private int like_num;
        private int is_like;
        private int status;
        private String note;

        public int getQa_id() {
            return qa_id;
        }

        public int getMatrix_id() {
            return matrix_id;
        }

        public String getMatrix_name() {
            return matrix_name;
        }

        public String getMatrix_logo() {
            return matrix_logo;
        }

        public int getIdentify() {
            return identify;
        }

        public String getType_icon() {
            return type_icon;
        }

        public String getQuestion() {
            return question;
        }

        public String getAnswer() {
            return answer;
        }

        public String getQa_img() {
            return qa_img;
        }

        public String getUrl() {
            return url;
        }

        public String getCreate_time() {
            return create_time;
        }

        public int getForward_num() {
            return forward_num;
        }

        public int getComment_num() {
            return comment_num;
        }

        public int getLike_num() {
            return like_num;
        }

        /**
         * Changes only the count; the member's like state is held apart in is_like and set through
         * setIs_like.
         */
        public void setLike_num(int like_num) {
            this.like_num = like_num;
        }

        public int getIs_like() {
            return is_like;
        }

        /**
         * Like setLike_num, it does no check on the value; the new value is stored as given.
         */
        public void setIs_like(int is_like) {
            this.is_like = is_like;
        }

        public int getStatus() {
            return status;
        }

        public String getNote() {
            return note;
        }
    }
}
