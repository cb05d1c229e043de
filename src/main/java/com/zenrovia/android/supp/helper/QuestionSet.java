/*
 * Builds the fixed question list of one category, with the partner's name filled into each prompt,
 * and turns the options the user picks into a JSON record with a score. The constructor fills the
 * list through four builders. highIsBetter and lowIsBetter give options rising or falling points,
 * pick adds multi-choice options that score nothing, and freeText adds a question with no options.
 * Screens write the picks into each question's selected and selectedTexts lists. getAnswersJSON
 * then reads those lists, and getScore compares the points earned against the best possible.
 */
package com.zenrovia.android.supp.helper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/*
 * QuestionSet.java
 * the questions of one category in the order the screens walk them, and the user's selections
 */

public class QuestionSet implements Serializable {

    /**
     * Serializable like Question, since serializing a QuestionSet writes out every Answer held in
     * its lists, and an element that is not serializable would make that fail.
     */
    public static class Answer implements Serializable {
        public String text;
        // what this answer adds to the score, higher is better
        int points;

        Answer(String text, int points) {
            this.text = text;
            this.points = points;
        }
    }

    public static class Question implements Serializable {
        public String content;
        public ArrayList<Answer> answers = new ArrayList<>();
        // options to pick: 1 one, 2 two (Q6 screen), 0 free text (Q7 screen)
        public int answerNum;
        // picked option numbers, from 1
        public ArrayList<Integer> selected = new ArrayList<>();
        // texts of the options picked on the Q6 screen
        public ArrayList<String> selectedTexts = new ArrayList<>();

        Question(String content, int answerNum) {
            this.content = content;
            this.answerNum = answerNum;
        }

        /**
         * Gives the best points any option offers. It is 0 for pick questions, whose options all
         * score 0, and for free-text questions, which have none; getScore then skips them.
         */
        int maxPoints() {
            int max = 0;
            for (Answer answer : answers) {
                max = Math.max(max, answer.points);
            }
            return max;
        }
    }

    public QuestionType type;
    public ArrayList<Question> questions = new ArrayList<>();
    /**
     * Filled into the prompts once, at construction.
     */
    private String partner;

    // partnerName is the person the questions ask about
    public QuestionSet(QuestionType type, String partnerName) {
        this.type = type;
        this.partner = partnerName;
        // Question order matters: getAnswersJSON files the first five questions under Q5 and the
        // rest under Q6, and the selected option numbers index into answers in this order.
        switch (type) {
            case SEX:
                // The first option scores highest: here Often gives 3, Sometimes 2, Rarely 1 and
                // Never 0, so the maximum is 3.
                lowIsBetter("How often do you and %s talk about your sex life?",
                        "Often", "Sometimes", "Rarely", "Never");
                // Options score 0 to 4 in order, so the last is best and the maximum is 4.
                highIsBetter("How often do you and %s have sex?",
                        "Not in the last few months", "About once a month", "A few times a month",
                        "About once a week", "Several times a week");
                highIsBetter("How do you feel about your sex life with %s?",
                        "We hardly have one", "Not satisfied",
                        "It could be better, it is time we talked about it", "Satisfied", "Very satisfied");
                highIsBetter("How freely do you express yourself during sex with %s?",
                        "We hardly have sex", "I hold back a lot",
                        "I hold back a little and would like to open up more",
                        "Mostly freely, I feel ready to open up fully", "Completely freely");
                highIsBetter("How would you describe your sexual desire lately?",
                        "Very low", "Lower than I would like", "About normal for me", "Healthy", "Strong");
                // All 13 options score 0, so this question adds nothing to the points or the
                // maximum.
                pick(2, "What could make your sex life with %s even better? Pick two.",
                        "having sex more often", "kissing and cuddling more", "going on more romantic dates",
                        "spending more time on foreplay", "trying new things together",
                        "talking openly about what we like", "taking turns starting things",
                        "making time when we are not tired", "having more privacy at home",
                        "flirting and complimenting more", "sharing our fantasies",
                        "feeling closer outside the bedroom", "keeping things as they are");
                freeText("Is there anything else you would like %s to know about your sex life?");
                break;
            case COMM:
                lowIsBetter("Do you and %s check in with each other on how things are going?",
                        "Yes, every day", "Yes, on most days", "Not on most days");
                highIsBetter("How often do you and %s really talk, beyond daily plans?",
                        "Hardly ever", "About once a week", "A few times a week", "Most days", "Every day");
                highIsBetter("How would you describe the way you and %s talk to each other?",
                        "Mostly negative", "Often tense", "Mixed", "Mostly positive", "Warm and positive");
                highIsBetter("How connected do you feel to %s?",
                        "Not connected", "A little connected", "Somewhat connected", "Connected", "Very connected");
                highIsBetter("Overall, how do you feel about your communication with %s?",
                        "Very unhappy", "Unhappy", "It is OK", "Happy", "Very happy");
                pick(2, "How could your communication with %s improve? Pick two.",
                        "listening more closely", "checking in every day", "sharing feelings more openly",
                        "criticizing less", "saying thank you more often", "putting our phones away when we talk",
                        "talking through conflicts calmly", "asking more about each other's day",
                        "laughing together more", "keeping it as it is");
                freeText("Is there anything else you would like %s to know about how you two communicate?");
                break;
            // FRIEND has only four scored questions, so its pick question is the fifth; its first
            // pick goes into Q5 and Q6 stays empty.
            case FRIEND:
                highIsBetter("How do you feel about your relationships with friends and family lately?",
                        "Very stressed", "A bit stressed", "Mostly fine", "Satisfied", "Very satisfied");
                highIsBetter("How much conflict do friends and family cause between you and %s?",
                        "A lot", "Quite a bit", "Some", "A little", "None");
                highIsBetter("Do you and %s agree on how much time and effort goes to friends and family?",
                        "Not at all", "A little", "Somewhat", "Mostly", "Completely");
                highIsBetter("How satisfied are you with your own connection to friends and family?",
                        "Not satisfied", "A little satisfied", "Somewhat satisfied", "Satisfied", "Very satisfied");
                pick(1, "What would make your relationships with friends and family better? Pick one.",
                        "spending more time with them together", "spending less time with them",
                        "setting clearer boundaries", "backing each other up in front of family",
                        "planning visits together in advance", "making more time for our own friends",
                        "keeping private matters between us", "keeping things as they are");
                freeText("Is there anything else you would like %s to know about friends and family?");
                break;
            // MONEY has no pick question; index 5 is the free-text question, so Q6 and Q6Answer
            // stay empty unless a screen fills its lists.
            case MONEY:
                lowIsBetter("Have you and %s talked through money and the lifestyle you want?",
                        "Yes, thoroughly", "Some, but not thoroughly", "Not yet");
                highIsBetter("How do you feel about your lifestyle overall?",
                        "Very unhappy", "Unhappy", "It is OK", "Happy", "Very happy");
                highIsBetter("How much do you and %s share the same vision for your lifestyle?",
                        "Not at all", "A little", "Somewhat", "Mostly", "Completely");
                highIsBetter("How do you feel about where you and %s are with money?",
                        "Very worried", "Worried", "It is OK", "Good", "Very good");
                highIsBetter("How much conflict do you and %s have about money?",
                        "A lot", "Quite a bit", "Some", "A little", "None");
                freeText("Is there anything else you would like %s to know about money and lifestyle?");
                break;
            // NO_TYPE builds no questions, so getScore returns 1 and every answer array is empty.
            default:
                break;
        }
    }

    private Question add(String content, int answerNum) {
        // String.format ignores the extra argument when a prompt has no %s, so prompts without a
        // name pass through unchanged.
        Question question = new Question(String.format(content, partner), answerNum);
        questions.add(question);
        return question;
    }

    private void highIsBetter(String content, String... answers) {
        Question question = add(content, 1);
        for (int i = 0; i < answers.length; i++) {
            question.answers.add(new Answer(answers[i], i));
        }
    }

    private void lowIsBetter(String content, String... answers) {
        Question question = add(content, 1);
        for (int i = 0; i < answers.length; i++) {
            // The index is reversed: with three options the points run 2, 1, 0.
            question.answers.add(new Answer(answers[i], answers.length - 1 - i));
        }
    }

    private void pick(int answerNum, String content, String... answers) {
        Question question = add(content, answerNum);
        for (String answer : answers) {
            question.answers.add(new Answer(answer, 0));
        }
    }

    private void freeText(String content) {
        // No answers are added, so maxPoints is 0 and the question is never scored.
        add(content, 0);
    }

    // share of the best possible points of the scored questions, 1..100
    private int getScore() {
        int points = 0;
        int max = 0;
        for (Question question : questions) {
            // Skips unscored and unanswered questions, so neither lowers the percentage; only the
            // first pick counts.
            if (question.maxPoints() > 0 && !question.selected.isEmpty()) {
                // Option numbers start at 1, hence the minus one.
                points += question.answers.get(question.selected.get(0) - 1).points;
                max += question.maxPoints();
            }
        }
        // Example: SEX answered 2, 4, 4, 4, 4 earns 2 + 3 + 3 + 3 + 3 = 14 of 3 + 4 + 4 + 4 + 4 =
        // 19, and 1400 / 19 rounds to 74. A result of zero, or nothing scored, gives 1, so the
        // score is never 0.
        return max == 0 ? 1 : Math.max(1, Math.round(100f * points / max));
    }

    // answers as Info stores them: "Q5" options of questions 1-5, "Q6" options picked on the Q6
    // screen after question 5 and "Q6Answer" the texts picked on the Q6 screen, "Q7" free text
    public JSONObject getAnswersJSON(String q7Text, boolean completed) {
        JSONObject object = new JSONObject();
        JSONArray q5 = new JSONArray();
        JSONArray q6 = new JSONArray();
        JSONArray q6Answer = new JSONArray();
        // Example: SEX answered 1, 5, 5, 5, 5 with picks 2 and 5 gives Q5 [1, 5, 5, 5, 5], Q6 [2,
        // 5] and Score 100.
        for (int i = 0; i < questions.size(); i++) {
            Question question = questions.get(i);
            // Questions at index 0 to 4 add exactly one entry each, 0 when unanswered, so Q5 keeps
            // each question's position; later questions add every pick, or nothing if unanswered.
            if (i < 5) {
                q5.put(question.selected.isEmpty() ? 0 : question.selected.get(0));
            } else {
                for (Integer option : question.selected) {
                    q6.put(option);
                }
            }
            // Texts are collected from every question, not only from those past index 4.
            for (String text : question.selectedTexts) {
                q6Answer.put(text);
            }
        }
        // A JSONException is only printed, so the caller may get an object missing the later keys.
        try {
            object.put("Q5", q5);
            object.put("Q6", q6);
            object.put("Q6Answer", q6Answer);
            object.put("Q7", q7Text);
            object.put("state", completed ? "completed" : "started");
            object.put("Score", getScore());
            // Stamped with the current time in the default time zone, with the offset appended by
            // Z, each time this runs.
            object.put("date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z").format(new Date()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }
}
