/*
 * One word and its answer, filled by Gson from the "e_word" and "e_ans" JSON keys.
 */
package kr.co.valravex.enwordstudy.models;

import com.google.gson.annotations.SerializedName;

public class WordItem {

    @SerializedName("e_word")
    private String e_word;

    @SerializedName("e_ans")
    private String e_ans;


    /**
     * Both getters return trimmed text and "" for null, so matching by word ignores surrounding
     * spaces and never meets null.
     */
    public String getE_word() {
        if(e_word == null)  return "";
        return e_word.trim();
    }

    public String getE_ans() {
        if(e_ans == null)  return "";
        return e_ans.trim();
    }

    public void setE_word(String e_word) {
        this.e_word = e_word;
    }

    public void setE_ans(String e_ans) {
        this.e_ans = e_ans;
    }
}
