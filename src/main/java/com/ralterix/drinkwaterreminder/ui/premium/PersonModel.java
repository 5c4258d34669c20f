package com.ralterix.drinkwaterreminder.ui.premium;

/**
 * One review on the premium screen: the reviewer's name, the review text and a number shown with
 * it. PremiumPersonAdapter shows one page per model.
 */
public class PersonModel {

    private String name;
    private String review;
    private float score;

    public PersonModel(String name, String review, float score) {
        this.name = name;
        this.review = review;
        this.score = score;
    }
}
