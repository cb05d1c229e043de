/*
 * Turns the stored quiz state for one question category into text for the user. It builds a short
 * score-based intro, a longer feedback text assembled from both partners' answer options, and a
 * plain-text transcript of each partner's questions and answers. Every method reads its data from
 * the object returned by Info.getInstance(null), so names, answers, completion flags and the
 * combined score must already be held there. getQuestionAndAnswer appends getFullFeedback only
 * when both partners have completed the category, and getEmailBody joins four such transcripts
 * into one message. Nothing is cached: each call rebuilds its text from the current stored values.
 */
package com.zenrovia.android.supp.helper;

import java.util.ArrayList;

/**
 * Builds the intro text, full feedback and question/answer summaries for each question category,
 * based on the combined score and the answers chosen by both users.
 */

public class IntroHelper {

    /**
     * Produces four paragraphs joined by blank lines: a congratulation naming the category title,
     * the combined score, a message chosen for the score band, and a closing prompt naming the
     * partner. The message is chosen first by score band and then by category, so each of the five
     * bands has one text per category.
     */
    public static String getIntroText(final QuestionType questionType) {
        // All four paragraphs start empty, so a category not matched by the switches below leaves
        // its parts empty while the result keeps its structure.
        String paragraph1 = "";
        String paragraph2 = "";
        String paragraph3 = "";
        String paragraph4 = "";

        // The argument is null in every call in this file, so these methods depend on whatever the
        // returned object already holds for names, answers and scores.
        Info info = Info.getInstance(null);

        // The combined score drives the band selection below and is also printed as-is in the
        // second paragraph.
        int combinedScore = info.getCombinedScore(questionType);
        String title = "";
        String localQuestionTitle = "";
        // The user's name and the partner's name fill the %s slots in paragraph three and the
        // partner's name also fills paragraph four. Both are read once and reused.
        String name = info.getName();
        String partner = info.getPartner();

        // title is the upper-case label used in paragraphs one, two and four; localQuestionTitle
        // is the lower-case phrase that ends paragraph four. A category not listed here leaves
        // both empty.
        switch (questionType) {
            case SEX:
                title = "SEX & INTIMACY";
                localQuestionTitle = "sex";
                break;
            case COMM:
                title = "COMMUNICATION";
                localQuestionTitle = "communication";
                break;
            case FRIEND:
                title = "FRIENDS & FAMILY";
                localQuestionTitle = "friends and family issues";
                break;
            case MONEY:
                title = "MONEY & LIEFSTYLE";
                localQuestionTitle = "money and lifestyle issues";
                break;
        }

        // Paragraphs one, two and four do not depend on the score band, so they are built once
        // before the band is chosen; only paragraph three varies.
        paragraph1 = String.format("Congratulations on completing your Relationship Booster for %s! Your score, checkup feedback and personalized tips follow.", title);
        // %d prints the integer score, so a combined score of 72 in COMM gives "Your COMMUNICATION
        // Score is: 72".
        paragraph2 = String.format("Your %s Score is: %d", title, combinedScore);
        paragraph4 = String.format("Click below to see %s\u2019s %s responses and your full feedback for improving %s in your relationship now.", partner, title, localQuestionTitle);

        // Bands are tested in ascending order, so the lower bound in each later test is already
        // implied. A score of 43 lands here, 44 in the second band, 60 in the third, 76 in the
        // fourth, and 89 or more in the final else.
        if(combinedScore < 44) {
            switch (questionType) {
                case SEX:
                    // In this band every message takes the user's name first and the partner's
                    // second, matching the order of the two %s placeholders.
                    paragraph3 = String.format("Your sex life is on life support, %s! It\u2019s time to put some strategic time and effort into cultivating the intimate side of your relationship. It\u2019s going to take ongoing effort and collaboration with %s. You can take responsibility to get things started though. Follow the suggestions in your full feedback and you\u2019ll make a little progress at a time. Good luck.", name, partner);
                    break;
                case COMM:
                    paragraph3 = String.format("Sorry to report that your responses indicate that your relationship communication is not very good, %s. You\u2019re going to have to start from the beginning and build for there. Are you ready to make a real commitment to improving? That\u2019s what it\u2019s going to take. You\u2019ll need to make sure %s is on board too. Both of you should acknowledge that your communication isn\u2019t working well right now and be prepared to make some changes. Follow the suggestions in your full feedback to begin moving in the right direction.", name, partner);
                    break;
                case FRIEND:
                    paragraph3 = String.format("Your responses suggest that you\u2019re not feeling good at all about your experience with family and friends, %s.  These issues are causing you relationship conflict. You need to bring this issue to the forefront of your relationship with %s and begin communicating about how to deal with it as a team ASAP. Follow the suggestions in your full feedback to get started with asking the right questions.", name, partner);
                    break;
                case MONEY:
                    paragraph3 = String.format("You\u2019ve indicated that you are currently unhappy with the state of your lifestyle and finances, %s. Given that your relationship with %s is a significant part of your lifestyle, quite a bit of work is likely necessary to bring you closer to financial and lifestyle satisfaction. That process begins with getting clear about what you each expect. Changes in the way you approach your relationship and financial future are in order. Follow the suggestions in your full feedback to get on the road to the life you want.", name, partner);
                    break;
            }
        }
        else if(combinedScore >= 44 && combinedScore < 60) {
            // Scores 44 through 59; each category's message again takes the name and then the
            // partner.
            switch (questionType) {
                case SEX:
                    paragraph3 = String.format("Your sex life needs a rescue mission, %s. It\u2019s never too late and right now is the best time to start. You and %s are capable of more. The question is, are both of you willing to make it a priority? Follow your feedback suggestions to make a little progress at a time. Good luck.", name, partner);
                    break;
                case COMM:
                    paragraph3 = String.format("Your communication is struggling, %s. Your current patterns of relating with %s are not sustainable. A good relationship needs to be cared for with kindness, attention and love. Those ingredients seem to be largely missing from your current communication patterns. Shall we take some action now? Follow the suggestions in your full feedback to get moving in the right direction.", name, partner);
                    break;
                case FRIEND:
                    paragraph3 = String.format("Friends and family issues are a thorn in the side of your relationship, %s. This is an area that is causing damage to your ability to function well together. A good relationship requires you to manage outside relationships without allowing them to produce ongoing tension in your primary love relationship. The balance in your relationship with %s is off at the moment. It\u2019s time to communicate about how to deal with it together. Follow the suggestions in your full feedback to reduce the stress being create by your friends and family relationships.", name, partner);
                    break;
                case MONEY:
                    paragraph3 = String.format("Your responses indicate that you\u2019re having trouble when it comes to money and lifestyle issues in your relationship, %s. Your current approach is not working so well. There are, however, some steps you can take to make improvements. Clear agreement with %s regarding your expectations will be essential if you are going to increase your level of satisfaction together. You\u2019ll find some specific suggestions in your full feedback to help move you closer to where you want to be in your lives together. ", name, partner);
                    break;
            }
        }
        else if(combinedScore >= 60 && combinedScore < 76) {
            // Scores 60 through 75.
            switch (questionType) {
                case SEX:
                    paragraph3 = String.format("Your sex life is a little sleepy, %s. Looks like it may be time for a wake-up call. You\u2019ve indicated that your sex life with %s could be better. Follow your full feedback tips and suggestions to get glowing. It may feel uncomfortable at first. But when you get to the other side, your entire relationship will feel so much better. You can do this!", name, partner);
                    break;
                case COMM:
                    paragraph3 = String.format("Your communication has some bright spots that are keeping hope alive, %s. However, you need to make some improvements to start nourishing your relationship even better. You and %s are talking, and that\u2019s good. But the quality, and or, quantity of your interaction is lower than you deserve. With a bit of well-directed attention your connection can feel deeper and even more meaningful. Ready to get after it? We\u2019re rooting for you! Follow your full feedback tips and suggestions to improve your communication.", name, partner);
                    break;
                case FRIEND:
                    paragraph3 = String.format("Your relationships with your friends and family provides you with some enjoyment, %s. However, there are some important issues that could be addressed to mitigate the difficulties you\u2019re experiencing in this area. Over the coming ninety days, it\u2019s important that you and %s discuss what can be done to reduce the difficulties that arise as a result of relationships with friends and family. Difficulty managing stress from outside your relationship can negatively impact your future together. Follow the tips in your full feedback to address your main drivers of tension before too much stress accumulates.", name, partner);
                    break;
                case MONEY:
                    paragraph3 = String.format("Your lifestyle has some positive areas that are getting you by, %s. However, you have major room for improvement to get all you deserve out of life and your relationship with %s. It\u2019s time to make some progress in this area over the coming months. Laying the proper groundwork in your financial life will help your relationship. When your relationship feels good, the rest of your life will feel a whole lot better. Ready to get to it? We\u2019ve laid out your next steps. Just follow your full feedback tips and suggestions closely.", name, partner);
                    break;
            }
        }
        else if(combinedScore >= 76 && combinedScore < 89) {
            // Scores 76 through 88.
            switch (questionType) {
                case SEX:
                    paragraph3 = String.format("Your sex live is healthy, wealthy and wise, %s. Even a good sex life can get better with the right moves though. Follow the tips in your full feedback to up your intimacy level and deepen your love connection. It\u2019s time to take your sex life with %s from good to amazing.", name, partner);
                    break;
                case COMM:
                    // The COMM and FRIEND messages in this band have a single placeholder and are
                    // given only the user's name, so the partner is not named in them.
                    paragraph3 = String.format("Your communication is strong, frequent and feeling pretty darn good in general, %s. You have some room for improvement too. Just imagine how good things can get if you polish up your style and add a couple key habits! Follow the tips in your full feedback to step up to the big leagues of lovin\u2019.", name);
                    break;
                case FRIEND:
                    paragraph3 = String.format("Your relationships with your friends and family is strong and it feeds you well, %s. There\u2019s even more good news: You have a little room to improve and make your relationship even better! Follow the tips in your full feedback to reinforce all the great vibes that you\u2019re sending out into the world. Then, sit back and watch those vibes come right back at you!", name);
                    break;
                case MONEY:
                    paragraph3 = String.format("Your lifestyle and financial outlook is very strong, %s. Great work! And\u2026you still have some room for improvement too. Do you want to take it to the next level and make all your dreams come true? We\u2019ve put together some tips to help you take your lifestyle with %s from good to great. Follow your full feedback to make it happen. It\u2019s your time!", name, partner);
                    break;
            }
        }
        else {
            // Any score of 89 or above, with no upper limit, reaches these top-band messages.
            switch (questionType) {
                case SEX:
                    paragraph3 = String.format("Wow %s! Your sex life is connected, loving, erotic and passionate. Keep it up. We know you will :) Just a reminder: Never get complacent. And never take %s, or your great sex life, for granted. Keep loving life and growing together. You are your own best coaches it seems. Still, we experts have compiled a few key tips for you in your full feedback. Check it out to learn exactly what sex and relationship masters know and do.", name, partner);
                    break;
                case COMM:
                    paragraph3 = String.format("Wow %s! You\u2019re reporting a very strong game of consistently caring and loving communication. Your communication score ranks up there with the masters. Keep it up! Still, we experts have compiled a few key tips for you in your full feedback. Check it out to learn exactly what relationship masters know and do.", name);
                    break;
                case FRIEND:
                    paragraph3 = String.format("Dang, %s! You\u2019re relationships with friends and family are amazing and positively contribute to your relationship with %s. We are very impressed and hope you keep up the good work! In the meantime, we\u2019ve compiled a few tips just to let you know how to keep doing whatever you\u2019re doing. We may even have a new idea or two up our sleeve for you. Grace our tips with your masterful eyes whenever you\u2019re ready.", name, partner);
                    break;
                case MONEY:
                    // The doubled %% is a format escape that prints one percent sign, so the
                    // output reads "1%".
                    paragraph3 = String.format("Holy moly, %s! Your responses about money and lifestyle are up there with the relationship masters of the world. You\u2019re the real 1%%. We sincerely congratulate you on your success. You\u2019ve done a great job making your relationship with %s feel great in the context of the life you want to be living. We have a few insights for you as well as a bit of research to share. Your brief summary: Keep it up!", name, partner);
                    break;
            }
        }

        // Two newlines between paragraphs give one blank line between them. An unmatched category
        // still yields this layout with an empty title and message.
        return String.format("%s\n\n%s\n\n%s\n\n%s", paragraph1, paragraph2, paragraph3, paragraph4);
    }

    /**
     * Builds three parts for the category: a fixed opening text, advice blocks chosen by
     * independent if-tests on the answer options, and a section built from the partner's own
     * answers. Because the tests are independent, several blocks can appear together. Some pairs,
     * such as a below-4 test and an above-3 test on two different questions, can both fire for one
     * answer set.
     */
    public static String getFullFeedback(final QuestionType questionType) {
        String paragraph1 = "";
        // StringBuilders hold the two parts that accumulate a variable number of blocks; the
        // opening is assigned once per category.
        StringBuilder paragraph2 = new StringBuilder("");
        StringBuilder paragraph3 = new StringBuilder("");

        Info info = Info.getInstance(null);

        // This flag is only read in the SEX branch, where it switches the frequency and quality
        // checks to lower thresholds.
        boolean isKids5 = info.getKids5();

        // Used only by the first SEX test; the other categories decide from the answer options
        // alone.
        int combinedScore = info.getCombinedScore(questionType);

        // Indexes 0 to 4 are questions one to five, and true selects the first user's answers
        // (false selects the partner's). The first user's options for all five questions feed most
        // of the tests below.
        int user1q1Option = info.getAnswerQ1_5(questionType, 0, true);
        int user1q2Option = info.getAnswerQ1_5(questionType, 1, true);
        int user1q3Option = info.getAnswerQ1_5(questionType, 2, true);
        int user1q4Option = info.getAnswerQ1_5(questionType, 3, true);
        int user1q5Option = info.getAnswerQ1_5(questionType, 4, true);

        String partner = info.getPartner();

        // For the partner, only questions three to five, the question-six texts and the
        // question-seven answer are read; questions one and two are judged from the first user's
        // options alone.
        int user2q3Option = info.getAnswerQ1_5(questionType, 2, false);
        int user2q4Option = info.getAnswerQ1_5(questionType, 3, false);
        int user2q5Option = info.getAnswerQ1_5(questionType, 4, false);
        // The SEX and COMM branches read entries 0 and 1 of this list, so it must hold at least
        // two items for those categories. FRIEND reads only entry 0, and MONEY does not use it.
        ArrayList<String> user2q6Answers = info.getAnswerQ6Text(questionType, false);
        // The question-seven answer is inserted as-is at the end of every category's third part.
        String user2q7Option = info.getAnswerQ7(questionType, false);
        switch (questionType) {
            case SEX:
                // Each opening text ends with two newlines, so the three parts can later be joined
                // directly with no separators.
                paragraph1 = "Let\u2019s talk about sex, baby!\n\nHave you heard this popular saying about sex: \u201cWhen sex is good, it feels like 10% of your relationship. When sex becomes an issue, it feels like 90% of your relationship.\u201d That about sums it up.\n\nA healthy sex life is just one (important) aspect of most great relationships. But if you\u2019re having an issue in the bedroom it\u2019s always a good idea to deal with it before it has a chance to impact other relationship areas. OK, enough preamble. Let\u2019s see how you\u2019re doing\u2026\n\n";

                // Requires both an option of exactly 3 on question three and a combined score
                // below 76. With option 3 and a score of 80 the block is skipped.
                if(user1q3Option == 3 && combinedScore < 76) {
                    paragraph2.append("At least one of you indicated that it\u2019s time to talk about your sex life. Set aside some time soon during which each of you suggests one specific thing that could make your sex life better together. Then, be bold. Take the initiative to make it happen by doing one thing your partner wants more of this week. Next week, try the same thing all over again. Repeat each week until you are both satisfied. Your sex life and relationship will get better and better.\n\n");
                }
                // Question one below 3 adds the check-in note, which names the partner twice
                // through its two %s slots.
                if(user1q1Option < 3) {
                    paragraph2.append(String.format("Sounds like you\u2019ve talked some about sex together. That\u2019s good. Make sure you keep checking in about it to be sure %s has been feeling satisfied lately. Being specific about what you like, and or, what you think could be even better helps %s make you happy. If there\u2019s something you\u2019d like to see improve, be sure to let your partner know exactly how to make you smile :)\n\n", partner, partner));
                }

                // When isNoSex holds, every frequency, quality and healthy-desire test in the else
                // below is skipped; only the low-desire check after the if-else still runs.
                if(info.isNoSex()) {
                    paragraph2.append("Some good news here\u2026 Sounds like both of you are content with your sexual or intimacy levels even though you have little or no sex. If this is what works for you guys, then there are no issues at all. If it's not broken, don't fix it. Just ensure that lines of communication remain open and be sure to express your affection in ways that work for both of you.\n\n");
                }
                else {
                    // Without the flag, the frequency plan fires for question-two options 1 to 3,
                    // and the quality advice fires for question-three options 1 to 3 or
                    // question-four options 1 to 2.
                    if(!isKids5) {
                        if(user1q2Option < 4) {
                            paragraph2.append(String.format("Based on your responses it makes sense to make sure that the amount of sex you are having is working for both of you. If this is of concern to either of you here\u2019s a plan that will help pick things up in the bedroom: When either of you feels like having sex let your partner know by initiating a surprise back rub. Begin slowly and take your time with it.\u00a0 Make sure you give %s enough time to get in the mood a bit. After your wonderful partner relaxes and begins to warm, take it up a notch. Make your massage even more sensual. You know what to do from there.\n\n", partner));
                            // This follow-up always comes with the plan above and takes no format
                            // arguments.
                            paragraph2.append("Agree to this plan together in advance because you and your partner both deserve the love life you want. We know it can be hard if you\u2019ve fallen into a rut. If you guys are really struggling to initiate, think about what you wanted from your relationship (and what you loved about it) back when it all began. That should spark hope and intimacy again. You can do this! Take a step toward a better love life today.\n\n");
                        }
                        if(user1q3Option < 4 || user1q4Option < 3) {
                            paragraph2.append("At least one of you indicated that your sex life could be better and that you\u2019d like to see it become better.  Sounds like it\u2019s time to change up the way you\u2019re interacting sexually. For example, if you usually wait for your partner to make the first move, change your strategy. From now on, both before sex and during sex your job is to identify your usual role and make a change. If you are passive become more active. If you are active, ask your partner what he or she likes and do that for a while. Take the initiative to make some changes knowing that things will get better if you experiment together.\n\n");
                        }
                    }
                    else {
                        // lower thresholds apply when the kids5 flag is set
                        if(user1q2Option < 3) {
                            // With the flag set, option 3 on question two no longer triggers the
                            // frequency plan: only options 1 and 2 do. Question three likewise
                            // needs 1 or 2 for the quality advice.
                            paragraph2.append(String.format("Based on your responses it makes sense to make sure that the amount of sex you\u2019re having is working for both of you. If this is of concern to either of you here\u2019s a plan that will help pick things up in the bedroom: When either of you feels like having sex let your partner know by initiating a surprise back rub. Begin slowly and take your time with it.\u00a0 Make sure you give %s enough time to get in the mood a bit. After your wonderful partner relaxes and begins to warm, take it up a notch. Make your massage even more sensual. You know what to do from there.\n\n", partner));
                            paragraph2.append("Agree to this plan together in advance because you and your partner both deserve the love life you want. We know it can be hard if you\u2019ve fallen into a rut. If you guys are really struggling to initiate, think about what you wanted from your relationship (and what you loved about it) back when it all began. That should spark hope and intimacy again. You can do this! Take a step toward a better love life today.\n\n");
                        }
                        if(user1q3Option < 3 || user1q4Option < 3) {
                            paragraph2.append("At least one of you indicated that your sex life could be better, and you\u2019d like to see it become better. Sounds like it\u2019s time to change up the way you are interacting sexually. For example, if you usually wait for your partner to make the first move change your strategy. From now on, both before sex and during sex your job is to identify your usual role and make a change. If you are passive become more active. If you are active, ask your partner what he or she likes and do that for a while. Take the initiative to make some changes knowing that things will get better if you experiment together.\n\n");
                        }
                    }

                    // Runs after either threshold set. For example, options 3 and 4 on questions
                    // three and four add both the change-your-role block and this fantasy block
                    // when the flag is clear, but only this block when it is set.
                    if(user1q3Option == 3 || user1q4Option == 3) {
                        paragraph2.append(String.format("At least one of you indicated that your sex life could be even better and would like to see it happen. Try changing up your typical sexual routine as follows: this week you must reveal a previously hidden sexual side of yourself by sharing (and then living out) a new fantasy with %s. Push out of your comfort zone if you have to. You and %s both want and deserve a great relationship.\n\n", partner, partner));
                    }

                    // Options 4 and 5 on question two complement the unflagged frequency test (1
                    // to 3), so exactly one of the two is added in that case. With the flag set,
                    // option 3 adds neither.
                    if(user1q2Option == 4 || user1q2Option == 5) {
                        paragraph2.append("You\u2019re having plenty of sex. Very healthy. Keep it up! Here\u2019s a Booster suggestion you might try to get things even more spicy and connected: Deepen your emotional connection with your partner while you are making love by staring into each other's eyes for long gazes during sex. When you\u2019re ready, take it all the way to sharing eyes-open orgasms. Enjoy and grow through your love life together.\n\n");
                    }

                    // Any 4 or 5 on question three or four adds this short praise line, whatever
                    // improvement advice was added above.
                    if(user1q3Option == 4 || user1q3Option == 5 || user1q4Option == 4 || user1q4Option == 5) {
                        paragraph2.append("You are doing some things very right in the bedroom.\n\n");
                    }

                    // Only option 4 on question four triggers this block; option 5 does not.
                    if(user1q4Option == 4) {
                        paragraph2.append(String.format("If you\u2019ve been holding back at all but now feel ready, this would be a great time for both of you to express yourself fully during sex. Be brave by revealing that side you\u2019ve never shown %s before. If your partner shares this gift with you, your role is to unconditionally accept and embrace it. Express your for love for all of %s out loud. Allow yourself to be turned on even more than you thought possible.\n\n", partner, partner));
                    }

                    // Both partners need an option of 3 to 5 on question five for the
                    // healthy-desire note.
                    if((user1q5Option == 3 || user1q5Option == 4 || user1q5Option == 5) && (user2q5Option == 3 || user2q5Option == 4 || user2q5Option == 5)) {
                        paragraph2.append("Some good news here\u2026 Sounds like both of your levels of sexual desire are usually in the healthy range. No issues at all currently. Just a reminder though, if your sex drive ever changes for more than a few weeks the best place to turn is a routine checkup with your doctor.\n\n");
                    }
                }

                // This test sits outside the isNoSex test, so any 1 or 2 on question five from
                // either partner adds the note even when both reported little or no sex. For
                // options between 1 and 5, this note and the healthy-desire note above never both
                // appear, since one needs both partners at 3 or more and this one needs either
                // partner at 2 or less.
                if(user1q5Option == 1 || user1q5Option == 2 || user2q5Option == 1 || user2q5Option == 2) {
                    paragraph2.append("At least one of you responded that your sexual desire is lower than you would like. There are a whole range of possible reasons this could be. There is no need for alarm. But it is worth exploring what\u2019s going on. The best place to begin is with a routine checkup with your doctor. When you see your doctor BE SURE to mention that your sex drive has been feeling low. Get to the bottom of it and discover ways to address it. This is a very personal area so it\u2019s important to find the right answers for yourself. Take the initiative to make sure you\u2019ve covered all the physical bases first. Doing so will give you the best chance when implementing your other sex checkup suggestions.\n\n");
                }

                // When the partner's first two question-six texts are equal, the sentence names
                // the text once; otherwise both are joined with "and by". equals is an exact
                // comparison, so texts differing only in case count as different.
                if(user2q6Answers.get(0).equals(user2q6Answers.get(1))) {
                    paragraph3.append(String.format("%s thinks your sex life could get even better by %s.\n\n", partner, user2q6Answers.get(0)));
                }
                else {
                    paragraph3.append(String.format("%s thinks your sex life could get even better by %s and by %s.\n\n", partner, user2q6Answers.get(0), user2q6Answers.get(1)));
                }

                // Added after the partner's suggestions in every SEX result.
                paragraph3.append("Now that you know, having a talk about where you see things similarly and where you see things differently would be a great next step. Agree to put some effort toward doing what your partner wants if you want to see your sex life rise to a new level.\n\n");
                // The question-seven text is passed as an argument to %s rather than used as the
                // format, so percent signs inside it are printed as they are.
                paragraph3.append(String.format("Finally, %s wanted you to know something: %s\n\n", partner, user2q7Option));
                break;

            case COMM:
                // The opening's ratio fact appears in every COMM result, before any answer-based
                // advice.
                paragraph1 = "Did you know that masterful relationships maintain an average of five positive communication incidents to every one negative communication incident? Everything counts as a communication incident. For example, a kind touch on the shoulder, or checking in to see how your partner is doing, or a sarcastic roll of the eyes each counts as one communication incident. Relationship masters know how important it is to stay connected with a positive vibe.\n\n";
                // Option 3 and options 1 or 2 on question one are tested separately; any other
                // value adds neither check-in block.
                if(user1q1Option == 3) {
                    paragraph2.append("It seems that at least one of you indicated that you don\u2019t check in to see how things are going on most days. It\u2019s time to step up your game! Make an extra effort to check in with each other on a daily basis for the next couple weeks. Just say \u201cHi,\u201d or \u201cHow are you?\u201d Then, listen. See how good it feels to be consistently connected to your important person.\n\n");
                }
                if(user1q1Option == 1 || user1q1Option == 2) {
                    paragraph2.append("Sounds like you\u2019ve both been doing well with checking in with each other consistently. Great job. Keep up the regular communication and caring!\n\n");
                }
                // Added for every COMM result regardless of answers.
                paragraph2.append("Are you aware that relationship masters also regularly communicate explicit thanks, appreciation and agreement out loud? They do. Lots of research shows that doing so cultivates a culture of respect in your relationship. Regularly expressing agreement with, and appreciation for, your important person is also a great way to keep your relationship\u2019s weather feeling sunny and clear with a chance of good lovin\u2019 :)\n\n");

                // Question two splits at 4: options below 4 add two improvement blocks and
                // anything else adds the praise line, so exactly one outcome appears.
                if(user1q2Option < 4) {
                    paragraph2.append("At least one of you indicated the frequency of your connection is below the average for couples who are communicating most effectively. To step it up, begin by simply making a commitment to each other to communicate more. When your partner asks you how you are doing, for example, put some thought to the question and then share your answer honestly.\n\n");
                    paragraph2.append("If you both make just that one adjustment the amount you communicate will grow naturally. So will your relationship because great communication is the foundation of a great relationship. BTW, you don\u2019t have to only say positive things. You can share what you are having difficulty with too.\n\n");
                }
                else {
                    paragraph2.append("Sounds like you\u2019re communicating with a frequency that matches many successful relationships. Keep sharing the love.\n\n");
                }

                // These two tests overlap: a 2 on question three with a 5 on question four adds
                // both the improvement block and the praise block.
                if(user1q3Option < 4 || user1q4Option < 4) {
                    paragraph2.append("At least one of you indicated that the nature of your communication, and or, your sense of connection to each other could be improved. It\u2019s time to make a commitment to intentionally communicating more positively during the next thirty days. A great way to begin is by expressing your appreciation for your partner out loud. It feels good to know you are appreciated. When we feel good, good feelings spread though our relationships!\n\n");
                }

                if(user1q3Option > 3 || user1q4Option > 3) {
                    paragraph2.append("Wow, your communication style is masterful! The way you communicate really seems to work. It seems you have a very good vibe and connection. These feelings are good predictors of a happy relationship. Your friends must be so impressed :)\n\n");
                }

                // Question five below 4 adds the conversation prompt and the no-blame tip; 4 or
                // more adds nothing here.
                if(user1q5Option < 4) {
                    paragraph2.append("At least one of you responded that your overall feeling about communication isn\u2019t great at the moment. It\u2019s time to have a conversation to explore why this is. During this conversation, remember that your main goal is to improve your communication moving forward. Begin by each volunteering one way that you believe could improve in this area.\n\n");
                    paragraph2.append("Here\u2019s a tip: Relationship masters communicate their own feelings and needs without suggesting that they think there is something \u201cwrong\u201d with their partner. This is a great practice because when you blame your partner it can become difficult to find the perfect solution for moving forward together.\n\n");
                }

                // These two blocks open the third part of every COMM result, ahead of the
                // partner's suggestions.
                paragraph3.append("BTW, Are you guys aware of an important motto discovered by relationship research guru, Dr. John Gottman? Dr. Gottman has repeatedly demonstrated that real relationship masters follow one particular motto when it comes to their partner that goes like this: \u201cWhen you are hurting, the world stops and I come to you and listen.\u201d\n\n");
                paragraph3.append("Building that beautiful mantra into your relationship is like adding chocolate chips to your pancakes\u2026 in other words, it always helps ;)\n\n");

                // Uses the same once-or-twice wording as the SEX branch, over the partner's first
                // two question-six texts.
                if(user2q6Answers.get(0).equals(user2q6Answers.get(1))) {
                    paragraph3.append(String.format("%s thinks your communication could improve by %s.\n\n", partner, user2q6Answers.get(0)));
                }
                else {
                    paragraph3.append(String.format("%s thinks your communication could improve by %s and by %s.\n\n", partner, user2q6Answers.get(0), user2q6Answers.get(1)));
                }

                // Always follows the partner's suggestions and comes before the question-seven
                // line.
                paragraph3.append("Having a talk about the things you reported seeing similarly and the things you reported seeing differently is a good next step for you guys. Try to finish the conversation by agreeing to put some effort toward doing what your partner suggested.\n\n");
                paragraph3.append(String.format("Finally, %s wanted you to know something: %s\n\n", partner, user2q7Option));
                break;

            case FRIEND:
                // Like the other openings, this one ends in a blank line so the advice blocks
                // follow directly.
                paragraph1 = "Did you know research shows that happy couples live longer and make more money? Happy couple\u2019s kids also do better intellectually and emotionally. They recover from health issues faster too. It turns out that getting your circle of support feeling right for you enhances your chances of maintaining a happy primary relationship.\n\nSo, let\u2019s take a look at your \u201cfamily and friends\u201d Booster feedback\u2026\n\n";

                // Question one below 3 adds the two stress blocks; otherwise the satisfied
                // paragraph is added instead, so one of the two always appears.
                if(user1q1Option < 3) {
                    paragraph2.append("According to your responses at least one of you indicated you\u2019ve been feeling stressed about your relationship with family and friends. What is it that causes the stress and how can you, as a team, mitigate the impact? Answer those questions. Then, make some rules and commitments about how you spend your time and energy when it comes to your friends and family over the next ninety days.\n\n");
                    paragraph2.append("You need to manage your relationship boundaries as a team. Take the step of coming to an agreement and sticking to it for awhile together. You can tweak your plan later. But being stressed because of friends and family will wear on your relationship. On the other hand, getting the balance right will produce all sorts of benefits for your relationship and your health.\n\n");
                }
                else {
                    paragraph2.append("It sounds like you\u2019re both feeling generally satisfied about your relationships with friends and family. Make sure you keep checking in with each other about whether the balance feels like it could be better. If there are changes you want to try, be bold and make them. When you get feeling like you are a strong team together, you\u2019ll begin to feel your best as friends and family members too. Cultivating your circle of love and support strengthens you to thrive while preparing you to cope with anything that comes your way.\n\n");
                }

                // Together with the later above-3 test on the same option, this gives exactly one
                // conflict message for whole-number options: 1 to 3 add this block, 4 and up add
                // the smooth-sailing line.
                if(user1q2Option < 4) {
                    paragraph2.append("It seems that at least one of you is experiencing an unacceptable amount of conflict over issues related to friends and family. It\u2019s high time to prioritize being a great team of two by talking over whatever is causing your family and friends related stress. Then, make the hard choices that serve you as a team. The best way to be a great friend and family member is to first be a happy, healthy, stress-managed individual. You\u2019ll find some specific steps you can take further below.\n\n");
                }

                // Fires when either of the first user's options on questions three and four is
                // below 4, independent of the conflict test above.
                if(user1q3Option < 4 || user1q4Option < 4) {
                    paragraph2.append("At least one of you indicated that you guys don\u2019t fully agree on either the amount of time and effort dedicated to friends and family, and or, you\u2019re not feeling satisfied with your connection to friends and family. Ignoring an issue that causes repeated conflict is a bad idea. Again, it\u2019s time to talk through the specific issue(s) and make some commitments to change.\n\n");
                }

                if(user1q2Option > 3) {
                    paragraph2.append("Overall, it sounds like conflict over friends and family is well managed. Keep up the smooth sailing, superstars :)\n\n");
                }

                // The praise needs a 4 or 5 on question three or four from each partner. For
                // example, the first user's 4 on question three with the partner's 5 on question
                // four qualifies, while a partner with 3 on both does not.
                if((user1q3Option > 3 || user1q4Option > 3) && (user2q3Option > 3 || user2q4Option > 3)) {
                    paragraph2.append("It sounds like you guys both have positive views about the time and effort that you dedicate to your relationships outside of the two of you together. And, you both feel good about your personal connections to friends and family. As long as you both agree on the amount of time and effort that the other spends with friends and family, then you have no problems and your approach here seems to be working.\n\n");
                }

                paragraph3.append("OK, here\u2019s something else important. Did you know that relationship research guru and psychologist Dr. John Gottman says that relationship masters express agreement frequently throughout their interactions to cultivate \u201ca climate of agreement\u201d? Let\u2019s see where you guys can find some areas of agreement\u2026\n\n");
                // Only the first question-six text is used here, even if the partner gave more
                // than one.
                paragraph3.append(String.format("%s thinks your relationships with friends and family could be better by %s.\n\n", partner, user2q6Answers.get(0)));
                paragraph3.append(String.format("Based on %s\u2019s feedback, can you find common ground to cultivate your relationship\u2019s \u201cclimate of agreement\u201d?\n\n", partner));
                paragraph3.append(String.format("Finally, %s wanted you to know something: %s\n\n", partner, user2q7Option));
                break;

            case MONEY:
                // The MONEY opening is followed by the question-one checks below.
                paragraph1 = "Did you know that a conversation about finances and lifestyle often brings couples closer? It\u2019s true. When done correctly these conversations can be powerful moments that help form a vision for your future together.\n\n";

                // On question one, options 2 or 3 add the two conversation blocks and option 1
                // adds the praise line; any other value adds neither.
                if(user1q1Option == 2 || user1q1Option == 3) {
                    paragraph2.append("At least one of you indicated that you haven\u2019t talked about both money and lifestyle issues thoroughly. Do you think it\u2019s time? If you\u2019re experiencing any conflict in these areas, or looking to plan a future together, it\u2019s worth considering beginning this conversation.\n\n");
                    paragraph2.append("It can be stressful to raise these issues. It\u2019s worth doing because lifestyle and money conversations are likely to shape how your life will feel down the road. If you do decide to initiate a conversation, it\u2019s a good idea to begin by agreeing that you both want to be trusting and loving throughout the conversation.\n\n");
                }

                if(user1q1Option == 1) {
                    paragraph2.append("Sounds like you\u2019ve both been proactive about discussing your finances and lifestyle plans. You\u2019re impressive adults who are off to a very good start in this category :) Well done!\n\n");
                }

                // Added for every MONEY result.
                paragraph2.append("For all couples, it is important to note that working through financial issues often produces positive impacts across other areas of your relationship too.\n\n");

                // The lifestyle checks cover questions two and three. As in the other categories,
                // the below-4 and above-3 tests can both fire, for example with options 3 and 4.
                if(user1q2Option < 4 || user1q3Option < 4) {
                    paragraph2.append("It seems at least one of you indicated some concern about your overall lifestyle, and or, not having a fully shared lifestyle vision. Let\u2019s try to give that aspect of your relationship a boost now. Why not start from the beginning by laying out your lifestyle visions to each other? Just take turns sharing your vision for the lifestyle you want. Getting clear on what each of you wants is a good step to take first. You can map out how you\u2019ll get to your visions together later.\n\n");
                }

                if(user1q2Option > 3 || user1q3Option > 3) {
                    paragraph2.append("Sounds like you\u2019re both feeling good about your lifestyle and you\u2019re on the same page when it comes to your lifestyle vision. Bravo! Very impressive.\n\n");
                }

                // The money checks use questions four and five with the same split at 4, so both
                // messages can appear when one option is low and the other high.
                if(user1q4Option < 4 || user1q5Option < 4) {
                    paragraph2.append("At least one of you responded that your overall feeling about where you are with money issues, and or, your levels of conflict about money issues isn\u2019t great right now. This needs to be discussed.\n\n");
                    paragraph2.append("Money issues can be thorny so it\u2019s helpful to initiate this conversation by agreeing not to judge your beautiful partner\u2019s opinions and feelings negatively. This conversation is about making things better. Just talk through your impressions and see if you can get to a place that works for both of you for now. Talk through your career aspirations and your financial expectations individually and as a couple.\n\n");
                }

                if(user1q4Option > 3 || user1q5Option > 3) {
                    paragraph2.append("Neither of you reported any deep concerns about your relationship\u2019s financial situation. Dang, you guys are good!\n\n");
                }

                // MONEY has no question-six section; its third part is this fixed note followed by
                // the partner's question-seven text.
                paragraph3.append("BTW, we intentionally didn\u2019t specifically ask if you have a financial plan with your partner because needs of relationships range so much when it comes to this issue. Still, we want to let you know that there is some research that suggests couples often wait too long to develop a joint financial plan. Delaying too long can lead to relationship problems down the road. We just want to bring this topic to your attention in case it\u2019s time for you to reassess your financial planning together.\n\n");
                paragraph3.append(String.format("Finally, %s wanted you to know something: %s\n\n", partner, user2q7Option));
                break;
        }

        // The parts are joined with no separators because each piece already ends in a blank line.
        // An unmatched category returns an empty string.
        return String.format("%s%s%s", paragraph1, paragraph2, paragraph3);
    }

    /**
     * Writes a plain-text transcript for one category: a heading, then each partner's name and, if
     * that partner completed the category, each question with the chosen answer text. The combined
     * score and the full feedback follow only when both partners are complete. A partner who has
     * not completed still gets a name line with nothing beneath it.
     */
    public static String getQuestionAndAnswer(final QuestionType questionType) {
        StringBuilder content = new StringBuilder();

        Info info = Info.getInstance(null);

        String user1Name = info.getName();
        String user2Name = info.getPartner();

        // These flags gate each partner's answer block as well as the score and feedback sections;
        // answers of a partner who has not completed are never read.
        boolean user1completed = info.getAnswerCompleted(true, questionType);
        boolean user2completed = info.getAnswerCompleted(false, questionType);

        // each user's question set is built with the other user's name
        QuestionSet user1QuestionSet = new QuestionSet(questionType, user2Name);
        // This set holds the same category's questions worded with the first user's name, and its
        // entries are indexed by the partner's stored options.
        QuestionSet user2QuestionSet = new QuestionSet(questionType, user1Name);

        // The heading is appended directly rather than through String.format, so "%26" is kept as
        // literal text, and it stays so later because getEmailBody passes this text as a %s
        // argument.
        switch (questionType) {
            case SEX:
                content.append("Sex and Intimacy:\n");
                break;
            case COMM:
                content.append("Communication:\n");
                break;
            case FRIEND:
                content.append("Friends %26 Family:\n");
                break;
            case MONEY:
                content.append("Money %26 Lifestyle:\n");
                break;
        }

        // user 1 questions and answers
        content.append(String.format("%s\n", user1Name));
        // Options are 1-based: answers.get(option - 1) maps option 1 to the first answer text. A
        // stored 0, or a value above the number of answers, would throw IndexOutOfBoundsException
        // here.
        if(user1completed) {
            for (int i = 0; i < 5; i++) {
                int option = info.getAnswerQ1_5(questionType, i, true);
                // Question numbers are printed 1-based, so index 0 becomes Q1 and A1.
                content.append(String.format("Q%d: %s\n", i + 1, user1QuestionSet.questions.get(i).content));
                content.append(String.format("A%d: %s\n", i + 1, user1QuestionSet.questions.get(i).answers.get(option - 1).text));
            }
            // Question six can hold several chosen options, each an index into question six's
            // answers; question seven is free text.
            ArrayList<Integer> user1q6Options = info.getAnswerQ6(questionType, true);
            String user1q7Option = info.getAnswerQ7(questionType, true);
            // show question 6 answers
            if(user1q6Options.size() != 0) {
                content.append(String.format("Q6: %s\nA6: ", user1QuestionSet.questions.get(5).content));
                // Each chosen answer is followed by a semicolon, so options 2 and 4 print the
                // second and fourth answer texts as "A6: x;y;" with a trailing semicolon.
                for (int i = 0; i < user1q6Options.size(); i++) {
                    content.append(String.format("%s;", user1QuestionSet.questions.get(5).answers.get(user1q6Options.get(i) - 1).text));
                }
                // The leading newline ends the A6 line before question seven, which is taken from
                // index 6 of the question list.
                content.append(String.format("\nQ7: %s\n", user1QuestionSet.questions.get(6).content));
                content.append(String.format("A7: %s\n\n", user1q7Option));
            }
            else {
                content.append(String.format("\nQ6: %s\n", user1QuestionSet.questions.get(5).content));
                content.append(String.format("A6: %s\n\n", user1q7Option));
            }
        }

        // The partner's block mirrors the first user's, reading answers with false and taking
        // question wording from user2QuestionSet.
        content.append(String.format("%s\n", user2Name));
        if(user2completed) {
            for (int i = 0; i < 5; i++) {
                // false selects the partner's stored option for each of questions one to five.
                int option = info.getAnswerQ1_5(questionType, i, false);
                content.append(String.format("Q%d: %s\n", i + 1, user2QuestionSet.questions.get(i).content));
                content.append(String.format("A%d: %s\n", i + 1, user2QuestionSet.questions.get(i).answers.get(option - 1).text));
            }
            // Read only when the partner has completed the category.
            ArrayList<Integer> user2q6Options = info.getAnswerQ6(questionType, false);
            String user2q7Option = info.getAnswerQ7(questionType, false);
            // show question 6 answers
            if(user2q6Options.size() != 0) {
                content.append(String.format("Q6: %s\nA6: ", user2QuestionSet.questions.get(5).content));
                for (int i = 0; i < user2q6Options.size(); i++) {
                    content.append(String.format("%s;", user2QuestionSet.questions.get(5).answers.get(user2q6Options.get(i) - 1).text));
                }
                content.append(String.format("\nQ7: %s\n", user2QuestionSet.questions.get(6).content));
                content.append(String.format("A7: %s\n\n", user2q7Option));
            }
            else {
                content.append(String.format("\nQ6: %s\n", user2QuestionSet.questions.get(5).content));
                content.append(String.format("A6: %s\n\n", user2q7Option));
            }
        }

        // The score and feedback headings are always printed, but their contents follow only when
        // both partners are complete, so a partial result leaves both sections empty.
        content.append("Combined Category Score:\n");
        if(user1completed && user2completed) {
            // This is the same combined score used to pick the intro band and the first SEX test
            // in the feedback.
            content.append(String.format("%d\n", info.getCombinedScore(questionType)));
        }

        content.append("Feedback:\n");
        if(user1completed && user2completed) {
            // getFullFeedback reads both partners' answers and the partner's question-six list, so
            // it is only called once both completion flags are set.
            content.append(getFullFeedback(questionType));
        }

        return content.toString();
    }

    /**
     * Composes a message from a greeting, an introduction naming both users, the four category
     * transcripts in the fixed order SEX, COMM, FRIEND, MONEY, each followed by a blank line, and
     * a closing line. Each transcript includes score and feedback only for categories both
     * partners completed. The transcripts are passed as %s arguments, so any percent signs in them
     * are not treated as format codes.
     */
    public static String getEmailBody() {
        Info info = Info.getInstance(null);
        String user1Name = info.getName();
        String user2Name = info.getPartner();

        // question and answer blocks for all four question types
        return "Hello,\n\n" +
                String.format("Your client, %s, has asked us to send you the results from his/her Relationship Tuneup Quiz. Below are the questions, answers and our feedback that was provided to %s and %s.\n\n", user1Name, user1Name, user2Name) +
                String.format("%s\n\n", getQuestionAndAnswer(QuestionType.SEX)) +
                String.format("%s\n\n", getQuestionAndAnswer(QuestionType.COMM)) +
                String.format("%s\n\n", getQuestionAndAnswer(QuestionType.FRIEND)) +
                String.format("%s\n\n", getQuestionAndAnswer(QuestionType.MONEY)) +
                        "Thanks for taking the time to review this information and we hope you found it informative and useful. If you would like to learn more about Relationship Tuneup, download our app at the App Store. ";
    }
}
