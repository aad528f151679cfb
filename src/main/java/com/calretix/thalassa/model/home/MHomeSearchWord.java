/*
 * Holds two strings, input_word and word, each starting as "" so a fresh instance returns empty
 * text rather than null until a setter stores null.
 */
package com.calretix.thalassa.model.home;

/**
 * 输入关键词
 */
public class MHomeSearchWord {

    private String input_word = "";
    private String word = "";

    public String getInput_word() {
        return input_word;
    }

    public void setInput_word(String input_word) {
        this.input_word = input_word;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }
}
