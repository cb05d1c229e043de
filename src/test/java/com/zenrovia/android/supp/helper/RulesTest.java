/*
 * Tests the scoring and text rules directly, without any screens. Each test starts from the couple
 * built in couple(). It writes the user's answers through info.addAnswers and the partner's by
 * rewriting the partner JSON handed to setUserXInfo, then reads scores, status bands, checkup days
 * or IntroHelper texts. The answers come from answered(...).getAnswersJSON with the free text "a
 * note to <name>", so the assertions can quote it word for word. Option arrays list option numbers
 * in screen order, and the BEST and WORST arrays give scores of exactly 100 and 1.
 */
package com.zenrovia.android.supp.helper;

import com.zenrovia.android.supp.AppTestBase;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import static com.zenrovia.android.supp.helper.QuestionType.COMM;
import static com.zenrovia.android.supp.helper.QuestionType.FRIEND;
import static com.zenrovia.android.supp.helper.QuestionType.MONEY;
import static com.zenrovia.android.supp.helper.QuestionType.SEX;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

// The rules the screens and the home page rest on: QuestionSet, Info's scores and checkups, IntroHelper's texts.
public class RulesTest extends AppTestBase {
    /**
     * These are the two names used throughout. The partner sees them swapped, which is why texts
     * name the partner in the user's parts and the user in the partner's.
     */
    private static final String ME = "Ann", PARTNER = "Bob";
    /**
     * These are the category keys of the partner JSON, indexed by QuestionType ordinal, so they
     * must follow the order SEX, COMM, FRIEND, MONEY.
     */
    private static final String[] KEYS = {"Sex", "Comm", "Friend", "Money"};
    /**
     * This is the pattern of the answers' "date" field. daysAgo() writes it, and
     * answersJsonHoldsWhatInfoReadsBack parses it.
     */
    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss Z";
    // option numbers for every question that takes picks, in screen order (Q6-screen picks included)
    private static final int[] SEX_BEST = {1, 5, 5, 5, 5, 2, 5}, SEX_WORST = {4, 1, 1, 1, 1, 1, 2};
    private static final int[] COMM_BEST = {1, 5, 5, 5, 5, 1, 4}, COMM_WORST = {3, 1, 1, 1, 1, 2, 3};
    private static final int[] FRIEND_BEST = {5, 5, 5, 5, 3}, FRIEND_WORST = {1, 1, 1, 1, 2};
    private static final int[] MONEY_BEST = {1, 5, 5, 5, 5}, MONEY_WORST = {3, 1, 1, 1, 1};
    // SEX questions 2-4 answered with option 1 and only the last suggestion picked (stored twice)
    private static final int[] NO_SEX = {2, 1, 1, 1, 3, 13, 13};

    /**
     * This is the partner's record as last passed to setUserXInfo. theirs() edits one key and
     * sends the whole record again, so earlier categories stay in place.
     */
    private JSONObject partnerInfo;

    @Before
    public void couple() throws JSONException {
        info.setInfo("");
        info.setUserInfo(ME, PARTNER, 3, true, false);
        partnerInfo = new JSONObject().put("Name", PARTNER).put("Partner", ME);
        for (String key : KEYS) {
            partnerInfo.put(key, new JSONObject());
        }
        info.setUserXInfo(partnerInfo.toString());
    }

    // completed answers as Q7Activity stores them; the free text is "a note to <partnerName>"
    private static JSONObject answers(QuestionType type, String partnerName, int... options) {
        // Passing true to getAnswersJSON marks the set completed, so the state is "completed" and
        // Info counts it as finished.
        return answered(type, partnerName, options).getAnswersJSON("a note to " + partnerName, true);
    }

    private JSONObject mine(QuestionType type, int... options) {
        return mine(type, answers(type, PARTNER, options));
    }

    /**
     * Stores the answers for the user and returns the same object, so callers can reuse it.
     */
    private JSONObject mine(QuestionType type, JSONObject answers) {
        info.addAnswers(type, answers);
        return answers;
    }

    private JSONObject theirs(QuestionType type, int... options) throws JSONException {
        return theirs(type, answers(type, ME, options));
    }

    private JSONObject theirs(QuestionType type, JSONObject answers) throws JSONException {
        // ordinal() picks the key, e.g. FRIEND has ordinal 2 and so uses "Friend".
        partnerInfo.put(KEYS[type.ordinal()], answers);
        info.setUserXInfo(partnerInfo.toString());
        return answers;
    }

    private static JSONObject daysAgo(JSONObject answers, int days) throws JSONException {
        // The 24L keeps the arithmetic in long. For example, 25 days is 2,160,000,000 ms, which is
        // past the int maximum of 2,147,483,647.
        Date date = new Date(System.currentTimeMillis() - days * 24L * 60 * 60 * 1000);
        return answers.put("date", new SimpleDateFormat(DATE_FORMAT).format(date));
    }

    private static int[] with(int[] options, int index, int option) {
        // The array is cloned so the shared constants such as NO_SEX are never changed.
        int[] copy = options.clone();
        copy[index] = option;
        return copy;
    }

    private static void assertHas(String text, String... fragments) {
        for (String fragment : fragments) {
            assertTrue("missing \"" + fragment + "\" in:\n" + text, text.contains(fragment));
        }
    }

    private static void assertHasNot(String text, String... fragments) {
        for (String fragment : fragments) {
            assertFalse("unexpected \"" + fragment + "\" in:\n" + text, text.contains(fragment));
        }
    }

    // ---- QuestionSet ----

    @Test
    public void questionSetsHaveTheShapeTheScreensWalk() {
        // The loop checks the shape of every category, which the screens rely on when they pick
        // QuestionActivity, Q6Activity or Q7Activity.
        for (QuestionType type : new QuestionType[]{SEX, COMM, FRIEND, MONEY}) {
            QuestionSet set = new QuestionSet(type, "Zed");
            // SEX and COMM have seven questions (five single picks, Q6 and free text), while
            // FRIEND and MONEY have six.
            boolean seven = type == SEX || type == COMM;
            assertEquals(type + " questions", seven ? 7 : 6, set.questions.size());
            for (int i = 0; i < 4; i++) {
                QuestionSet.Question q = set.questions.get(i);
                assertEquals(type + " Q" + (i + 1), 1, q.answerNum);
                assertTrue(type + " Q" + (i + 1) + " answers", q.answers.size() >= 2 && q.answers.size() <= 5);
            }
            QuestionSet.Question q5 = set.questions.get(4);
            if (type == FRIEND) {
                assertEquals(1, q5.answerNum);
                // Because FRIEND's fifth question has more than five answers, it is shown on the
                // Q6 screen.
                assertTrue("FRIEND Q5 goes to the Q6 screen", q5.answers.size() > 5);
            } else {
                assertEquals(type + " Q5", 1, q5.answerNum);
                assertTrue(type + " Q5 answers", q5.answers.size() <= 5);
            }
            if (seven) {
                QuestionSet.Question q6 = set.questions.get(5);
                assertEquals(type + " Q6 picks", 2, q6.answerNum);
                assertTrue(type + " Q6 answers", q6.answers.size() > 5 && q6.answers.size() <= 13);
            }
            QuestionSet.Question last = set.questions.get(set.questions.size() - 1);
            // answerNum 0 marks the last, free-text question, which has no options and names the
            // partner in its wording.
            assertEquals(type + " last is free text", 0, last.answerNum);
            assertTrue(last.answers.isEmpty());
            assertHas(last.content, "Zed");
        }
        assertEquals("SEX's last Q6 option is 13 (Info.isNoSex)", 13, new QuestionSet(SEX, "Zed").questions.get(5).answers.size());
        assertHas(new QuestionSet(COMM, "Zed").questions.get(0).content, "Zed");
    }

    @Test
    public void scoreRunsFromOneForWorstToHundredForBest() throws JSONException {
        // For each category, cases[t][0] holds the best answers and cases[t][1] the worst.
        int[][][] cases = {{SEX_BEST, SEX_WORST}, {COMM_BEST, COMM_WORST}, {FRIEND_BEST, FRIEND_WORST}, {MONEY_BEST, MONEY_WORST}};
        QuestionType[] types = {SEX, COMM, FRIEND, MONEY};
        for (int t = 0; t < types.length; t++) {
            assertEquals(types[t] + " best", 100, answers(types[t], "Zed", cases[t][0]).getInt("Score"));
            assertEquals(types[t] + " worst", 1, answers(types[t], "Zed", cases[t][1]).getInt("Score"));
        }
        // on SEX, COMM and MONEY question 1 option 1 is the best answer: moving off it costs points
        for (int t : new int[]{0, 1, 3}) {
            int[] best = cases[t][0];
            assertTrue(types[t] + " Q1 option 2", answers(types[t], "Zed", with(best, 0, 2)).getInt("Score") < 100);
        }
    }

    @Test
    public void answersJsonHoldsWhatInfoReadsBack() throws Exception {
        // The SEX answers include the Q6 picks 6 and 11.
        JSONObject sex = answered(SEX, "Zed", 2, 3, 4, 5, 1, 6, 11).getAnswersJSON("more dates", true);
        // "Q5" holds the first five single picks, "Q6" the two pick numbers, and "Q6Answer" their
        // wording in the same order.
        assertEquals("[2,3,4,5,1]", sex.getJSONArray("Q5").toString());
        assertEquals("[6,11]", sex.getJSONArray("Q6").toString());
        assertEquals("talking openly about what we like", sex.getJSONArray("Q6Answer").getString(0));
        assertEquals("sharing our fantasies", sex.getJSONArray("Q6Answer").getString(1));
        assertEquals("more dates", sex.getString("Q7"));
        assertEquals("completed", sex.getString("state"));
        int score = sex.getInt("Score");
        assertTrue(score >= 1 && score <= 100);
        long stamped = new SimpleDateFormat(DATE_FORMAT).parse(sex.getString("date")).getTime();
        // The date is stamped when the JSON is built, so it must lie within a minute of now.
        assertTrue("date is now", Math.abs(System.currentTimeMillis() - stamped) < 60_000);

        // FRIEND's fifth pick, 7, stays in Q5 and Q6 is empty, yet Q6Answer holds the wording of
        // option 7.
        JSONObject friend = answered(FRIEND, "Zed", 1, 2, 3, 4, 7).getAnswersJSON("x", true);
        assertEquals("[1,2,3,4,7]", friend.getJSONArray("Q5").toString());
        assertEquals(0, friend.getJSONArray("Q6").length());
        assertEquals("[\"keeping private matters between us\"]", friend.getJSONArray("Q6Answer").toString());

        // When the completion flag is false, the state is not "completed", even with the best
        // answers.
        assertNotEquals("completed", answered(MONEY, "Zed", MONEY_BEST).getAnswersJSON("x", false).getString("state"));
    }

    // ---- Info ----

    @Test
    public void combinedScoreIsTheMeanOnceBothFinished() throws JSONException {
        // The combined score is 0 until both sides have finished the category, whichever side
        // finished first.
        mine(FRIEND, FRIEND_BEST);                          // 100
        assertEquals("partner not finished", 0, info.getCombinedScore(FRIEND));
        theirs(COMM, COMM_BEST);
        assertEquals("only the partner finished", 0, info.getCombinedScore(COMM));
        theirs(FRIEND, 3, 3, 3, 3, 1);                      // 50
        // The mean of 100 and 50 is 75.
        assertEquals(75, info.getCombinedScore(FRIEND));
    }

    @Test
    public void combinedStatusBands() throws JSONException {
        // The band edges are BAD for 1-39, OK for 40-63, GOOD for 64-79 and GREAT for 80-100. Each
        // edge is tested from both sides.
        int[] scores = {1, 39, 40, 63, 64, 79, 80, 100};
        CombinedStatus[] expected = {CombinedStatus.BAD, CombinedStatus.BAD, CombinedStatus.OK, CombinedStatus.OK,
                CombinedStatus.GOOD, CombinedStatus.GOOD, CombinedStatus.GREAT, CombinedStatus.GREAT};
        for (int i = 0; i < scores.length; i++) {
            // both partners at the same score, so the combined score is exactly that score
            mine(COMM, answers(COMM, PARTNER, COMM_BEST).put("Score", scores[i]));
            theirs(COMM, answers(COMM, ME, COMM_BEST).put("Score", scores[i]));
            assertEquals(scores[i], info.getCombinedScore(COMM));
            assertEquals("combined " + scores[i], expected[i], info.getCombinedStatus(COMM));
        }
    }

    @Test
    public void noSexCoupleScores85ForBoth() throws JSONException {
        // isNoSex needs both sides to answer question 2 with option 1 and to have Q6 picks of 13
        // and 13 only.
        mine(SEX, NO_SEX);
        // Index 1 is question 2, now answered with option 2.
        theirs(SEX, with(NO_SEX, 1, 2));                    // partner has sex about once a month
        assertFalse(info.isNoSex());
        // Index 5 is the first Q6 pick, so the partner's picks become 5 and 13.
        theirs(SEX, with(NO_SEX, 5, 5));                    // partner picks another suggestion beside the last
        assertFalse(info.isNoSex());
        assertNotEquals(85, info.getCombinedScore(SEX));
        JSONObject noQ6 = answers(SEX, ME, NO_SEX);
        // Without a Q6 array the partner cannot count as no-sex, even though the other answers
        // match.
        noQ6.remove("Q6");                                  // partner's suggestions missing
        theirs(SEX, noQ6);
        assertFalse(info.isNoSex());

        theirs(SEX, NO_SEX);
        assertTrue(info.isNoSex());
        // Both raw scores stay below 40, yet for a no-sex couple the combined score and each
        // side's score read 85, which falls in the GREAT band.
        assertTrue("raw scores are low", info.getScore(true, SEX) < 40 && info.getScore(false, SEX) < 40);
        assertEquals(85, info.getCombinedScore(SEX));
        assertEquals(85, info.getScore(true, SEX));
        assertEquals(85, info.getScore(false, SEX));
        assertEquals(CombinedStatus.GREAT, info.getCombinedStatus(SEX));
        String feedback = IntroHelper.getFullFeedback(SEX);
        assertHas(feedback, "even though you have little or no sex");
        assertHasNot(feedback, "Based on your responses it makes sense", "You\u2019re having plenty of sex");
    }

    @Test
    public void totalCombinedBandsTheMeanOfCategoriesBothFinished() throws JSONException {
        // With nothing finished the total has no state.
        assertEquals(CombinedStatus.NO_STATE, info.getTotalCombined());
        mine(SEX, SEX_BEST);
        theirs(MONEY, MONEY_BEST);
        // SEX is finished only by the user and MONEY only by the partner, so neither counts.
        assertEquals("no category finished by both", CombinedStatus.NO_STATE, info.getTotalCombined());
        mine(COMM, COMM_BEST);
        theirs(COMM, COMM_BEST);                            // 100
        assertEquals(CombinedStatus.GREAT, info.getTotalCombined());
        mine(FRIEND, 3, 3, 3, 3, 1);
        theirs(FRIEND, 3, 3, 3, 3, 1);                      // 50
        // mean 75: not the best (100, GREAT), the worst (50, OK) nor a mean over all four (37, BAD)
        assertEquals(CombinedStatus.GOOD, info.getTotalCombined());
    }

    @Test
    public void checkupsCountFromTheLatestCheckupBothFinished() throws JSONException {
        // Only the user has finished, so there is no last checkup (-1). The next checkup comes out
        // as 180 days minus the last checkup: 180 - (-1) = 181.
        mine(SEX, daysAgo(answers(SEX, PARTNER, SEX_BEST), 20));
        assertEquals(-1, info.getLastCheckUp());
        assertEquals(181, info.getNextCheckup());

        theirs(SEX, daysAgo(answers(SEX, ME, SEX_BEST), 10));
        // The later of the two dates counts: 10 days ago beats 20.
        assertEquals("the later of the two dates", 10, info.getLastCheckUp());
        // 180 - 10 = 170.
        assertEquals("all scores good, unanswered ones (0) don't count", 170, info.getNextCheckup());

        mine(COMM, daysAgo(answers(COMM, PARTNER, COMM_WORST), 3));
        theirs(COMM, daysAgo(answers(COMM, ME, COMM_BEST), 4));
        assertEquals("the latest category", 3, info.getLastCheckUp());
        // COMM combines 1 and 100 into a score below 64, which shortens the interval to 120 days:
        // 120 - 3 = 117.
        assertEquals("a score below 64 brings it to 120 days", 117, info.getNextCheckup());
    }

    // ---- IntroHelper ----

    @Test
    public void introTextCarriesTheBandMessageNamesAndScore() throws JSONException {
        // Each row holds the type, the picks both sides give, the expected score, a band fragment
        // naming the user, and a fragment naming the partner.
        Object[][] rows = {
                {SEX, SEX_WORST, 1, "Your sex life is on life support, Ann!", "collaboration with Bob"},
                {COMM, new int[]{2, 3, 3, 3, 3, 1, 2}, 50, "Your communication is struggling, Ann.", "relating with Bob"},
                {FRIEND, new int[]{4, 4, 4, 4, 1}, 75, "provides you with some enjoyment, Ann.", "that you and Bob discuss"},
                {MONEY, new int[]{1, 4, 4, 4, 4}, 78, "financial outlook is very strong, Ann.", "your lifestyle with Bob from good"},
                {MONEY, MONEY_BEST, 100, "Holy moly, Ann!", "You\u2019re the real 1%. "},
        };
        for (Object[] row : rows) {
            QuestionType type = (QuestionType) row[0];
            mine(type, (int[]) row[1]);
            theirs(type, (int[]) row[1]);
            String text = IntroHelper.getIntroText(type);
            assertHas(text, "Score is: " + row[2] + "\n", (String) row[3], (String) row[4], "Click below to see Bob\u2019s");
        }
    }

    @Test
    public void sexFeedbackUsesTheKids5Thresholds() throws JSONException {
        int[] answersOf = {2, 3, 3, 2, 3, 2, 5};            // sex a few times a month, "could be better"
        mine(SEX, answersOf);
        theirs(SEX, 2, 3, 3, 3, 3, 1, 6);
        String plain = IntroHelper.getFullFeedback(SEX);
        assertHas(plain, "the amount of sex you are having", "could be better and that you\u2019d like",
                "a new fantasy with Bob", "it\u2019s time to talk about your sex life");
        assertHasNot(plain, "could be better, and you\u2019d like");

        // The final flag marks children under five, which changes the wording of the sex feedback.
        info.setUserInfo(ME, PARTNER, 3, true, true);       // children under five
        String kids = IntroHelper.getFullFeedback(SEX);
        assertHas(kids, "could be better, and you\u2019d like", "a new fantasy with Bob");
        assertHasNot(kids, "the amount of sex you", "could be better and that you\u2019d like");

        // Index 1 is question 2, now answered with option 2, and with it the feedback's wording
        // changes.
        mine(SEX, with(answersOf, 1, 2));                   // about once a month
        assertHas(IntroHelper.getFullFeedback(SEX), "the amount of sex you\u2019re having");
    }

    @Test
    public void sexFeedbackNamesThePartnersSuggestions() throws JSONException {
        mine(SEX, 1, 4, 4, 4, 4, 2, 5);
        // Picks 13 and 13 give a single "keeping things as they are" and no second suggestion.
        theirs(SEX, 1, 4, 4, 4, 4, 13, 13);
        String once = IntroHelper.getFullFeedback(SEX);
        assertHas(once, "Bob thinks your sex life could get even better by keeping things as they are.\n",
                "Finally, Bob wanted you to know something: a note to Ann");
        // Picks 5 and 6 are joined with "and by" in pick order.
        theirs(SEX, 1, 4, 4, 4, 4, 5, 6);
        assertHas(IntroHelper.getFullFeedback(SEX), "Bob thinks your sex life could get even better by "
                + "trying new things together and by talking openly about what we like.");
    }

    @Test
    public void feedbackFollowsQuestion1AndQuotesThePartner() throws JSONException {
        // Each row holds the type, the user's picks (slot 0 is replaced in the loop), the
        // partner's picks, the Q1 options that bring advice, the advice fragment, the praise
        // fragment, and a line quoting the partner.
        Object[][] rows = {
                {COMM, new int[]{0, 4, 4, 4, 4, 1, 4}, new int[]{1, 4, 4, 4, 4, 3, 7}, new int[]{3},
                        "don\u2019t check in to see how things are going", "doing well with checking in",
                        "Bob thinks your communication could improve by sharing feelings more openly and by talking through conflicts calmly."},
                {FRIEND, new int[]{0, 4, 4, 4, 3}, new int[]{4, 4, 4, 4, 6}, new int[]{1, 2},
                        "feeling stressed about your relationship with family", "feeling generally satisfied",
                        "Bob thinks your relationships with friends and family could be better by making more time for our own friends."},
                {MONEY, new int[]{0, 4, 4, 4, 4}, new int[]{1, 4, 4, 4, 4}, new int[]{2, 3},
                        "haven\u2019t talked about both money and lifestyle issues thoroughly", "proactive about discussing your finances",
                        "Finally, Bob wanted you to know something: a note to Ann"},
        };
        for (Object[] row : rows) {
            QuestionType type = (QuestionType) row[0];
            theirs(type, (int[]) row[2]);
            int options = new QuestionSet(type, PARTNER).questions.get(0).answers.size();
            // Every option of question 1 is tried. The options listed in row[3] must bring the
            // advice and no praise, and all others the praise and no advice.
            for (int option = 1; option <= options; option++) {
                mine(type, with((int[]) row[1], 0, option));
                String text = IntroHelper.getFullFeedback(type);
                boolean advice = contains((int[]) row[3], option);
                assertEquals(type + " Q1 option " + option + " advice", advice, text.contains((String) row[4]));
                assertEquals(type + " Q1 option " + option + " praise", !advice, text.contains((String) row[5]));
                assertHas(text, (String) row[6]);
            }
        }
    }

    private static boolean contains(int[] values, int value) {
        // Returns whether value appears anywhere in values; it is used to pick advice or praise
        // per option.
        return Arrays.stream(values).anyMatch(v -> v == value);
    }

    @Test
    public void questionAndAnswerShowsBothUsersWordingAndPicks() throws JSONException {
        mine(SEX, 1, 4, 4, 4, 4, 2, 5);
        theirs(SEX, 3, 4, 4, 4, 4, 1, 12);
        // The text shows the user's part first, then the partner's, each with the questions in its
        // own wording, followed by the combined score and the full feedback.
        String text = IntroHelper.getQuestionAndAnswer(SEX);
        assertHas(text, "Ann\nQ1: How often do you and Bob talk about your sex life?\nA1: Often\n",
                "Q6: What could make your sex life with Bob even better? Pick two.\n"
                        + "A6: kissing and cuddling more;trying new things together;\n"
                        + "Q7: Is there anything else you would like Bob to know about your sex life?\nA7: a note to Bob\n",
                "Bob\nQ1: How often do you and Ann talk about your sex life?\nA1: Rarely\n",
                "A6: having sex more often;feeling closer outside the bedroom;\n",
                "A7: a note to Ann\n",
                "Combined Category Score:\n" + info.getCombinedScore(SEX) + "\nFeedback:\n" + IntroHelper.getFullFeedback(SEX));
    }

    @Test
    public void emailBodyShowsFriendFreeTextAndLeavesOutUnfinishedScores() throws JSONException {
        // Best FRIEND answers score 100, and the partner's answers score 25.
        mine(FRIEND, FRIEND_BEST);                          // 100
        theirs(FRIEND, 2, 2, 2, 2, 8);                      // 25
        // The partner has not finished COMM, so the body must show it without a score.
        mine(COMM, COMM_BEST);                              // the partner has not finished COMM
        String body = IntroHelper.getEmailBody();
        assertHas(body, "Your client, Ann,", "provided to Ann and Bob.",
                "Q5: What would make your relationships with friends and family better? Pick one.\n"
                        + "A5: setting clearer boundaries\n\n"
                        + "Q6: Is there anything else you would like Bob to know about friends and family?\nA6: a note to Bob\n",
                "A5: keeping things as they are\n\n"
                        + "Q6: Is there anything else you would like Ann to know about friends and family?\nA6: a note to Ann\n",
                "Combined Category Score:\n62\nFeedback:\nDid you know research shows that happy couples",
                "Q1: Do you and Bob check in with each other on how things are going?\nA1: Yes, every day\n");
        // With the partner unfinished, the COMM block ends with the partner's name and empty score
        // and feedback headings, and the email body contains it whole.
        String comm = IntroHelper.getQuestionAndAnswer(COMM);
        assertHas(body, comm);
        assertTrue(comm, comm.endsWith("\nBob\nCombined Category Score:\nFeedback:\n"));
    }
}
