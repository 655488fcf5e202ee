/*
 * Gson target for a job's screening questions, each carrying its type code, required flag and
 * answer choices.
 */
package com.dralania.model.response;

import com.dralania.model.NewJobAlert;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A job's screening questions.
 */
public class GetQuestionnaireResponse {

    @SerializedName("questionnaireQuestions")
    private List<QuestionnaireQuestion> questionnaireQuestions;

    public List<QuestionnaireQuestion> getQuestionnaireQuestions() {
        return questionnaireQuestions;
    }

    /**
     * answerType: "1"/"14" single choice, "2" multiple choice, "13"/"15" text shown without an
     * answer, "3"/"7"/"8"/"10" free text. isRequired is "1" for a required answer.
     */
    public static class QuestionnaireQuestion {

        @SerializedName("questionId")
        private String questionId;

        @SerializedName("questionText")
        private String questionText;

        @SerializedName("answerType")
        private String answerType;

        /**
         * Text rather than a boolean; callers compare it with "1".
         */
        @SerializedName("isRequired")
        private String isRequired;

        /**
         * Reuses NewJobAlert.IdText for the id/text choice pairs. The list stays null when the key
         * is absent from the JSON.
         */
        @SerializedName("answerChoices")
        private List<NewJobAlert.IdText> answerChoices;

        public String getQuestionId() {
            return questionId;
        }

        public String getQuestionText() {
            return questionText;
        }

        public String getAnswerType() {
            return answerType;
        }

        public String getIsRequired() {
            return isRequired;
        }

        public List<NewJobAlert.IdText> getAnswerChoices() {
            return answerChoices;
        }
    }
}
