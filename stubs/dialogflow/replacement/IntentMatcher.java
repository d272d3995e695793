// Part of the stand-in for the Dialogflow v2 service (see DialogflowReplacement): how a query text is matched to
// an intent. A training phrase matches exactly when the text is the phrase with each annotated part replaced by a
// value of that part's entity type (an entry or synonym of the agent's entity type, a number for @sys.number, any
// words for the other system types); that gives confidence 1 and the parameter values. Otherwise, unless the
// intent has machine learning off, the confidence is the word overlap (Dice coefficient) of text and phrase, and
// entity values found in the text fill the parameters. Only intents whose input contexts are all active take part;
// below Dialogflow's default threshold of 0.3 the agent's fallback intent answers, if it has one.
package dialogflow.replacement;

import com.google.cloud.dialogflow.v2.EntityType;
import com.google.cloud.dialogflow.v2.Intent;
import com.google.protobuf.ListValue;
import com.google.protobuf.Struct;
import com.google.protobuf.Value;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class IntentMatcher {
    static final float THRESHOLD = 0.3f;
    private static final String NUMBER = "[-+]?\\d+(?:[.,]\\d+)?";
    private static final Pattern WORD_SPLIT = Pattern.compile("[^\\p{L}\\p{N}]+");

    static final class Match {
        Intent intent;
        float confidence;
        Struct parameters;
        boolean allRequiredParamsPresent;
    }

    private IntentMatcher() {
    }

    /** The best intent for the text, or null when none matches and there is no fallback intent. */
    static Match match(String text, Collection<Intent> intents, Map<String, EntityType> entityTypes, Set<String> activeContexts) {
        Match best = null;
        Intent fallback = null;
        for (Intent intent : intents) {
            if (!active(intent, activeContexts))
                continue;
            if (intent.getIsFallback()) {
                if (fallback == null)
                    fallback = intent;
                continue;
            }
            for (Intent.TrainingPhrase phrase : intent.getTrainingPhrasesList()) {
                Match match = matchPhrase(text, intent, phrase, entityTypes);
                // Priority is compared as stored here. Dialogflow treats an unset or 0 priority as
                // 500000 (Normal), so here a 0 ranks below every positive priority, while in
                // Dialogflow it ranks equal to Normal. A negative priority makes Dialogflow ignore
                // the intent at detection, but here such an intent still competes.
                if (match != null && (best == null || match.confidence > best.confidence
                        || (match.confidence == best.confidence && intent.getPriority() > best.intent.getPriority())))
                    best = match;
            }
        }
        if (best != null && best.confidence >= THRESHOLD)
            return best;
        if (fallback == null)
            return null;
        return result(fallback, 1f, new HashMap<String, Value>());
    }

    private static boolean active(Intent intent, Set<String> activeContexts) {
        for (String name : intent.getInputContextNamesList()) {
            if (!activeContexts.contains(DialogflowReplacement.shortName(name)))
                return false;
        }
        return true;
    }

    private static Match matchPhrase(String text, Intent intent, Intent.TrainingPhrase phrase, Map<String, EntityType> entityTypes) {
        StringBuilder regex = new StringBuilder("^\\s*");
        List<Intent.TrainingPhrase.Part> slots = new ArrayList<>();
        StringBuilder phraseText = new StringBuilder();
        for (Intent.TrainingPhrase.Part part : phrase.getPartsList()) {
            phraseText.append(part.getText());
            if (part.getEntityType().isEmpty() || part.getAlias().isEmpty()) {
                String words = part.getText().trim();
                if (!words.isEmpty())
                    regex.append(Pattern.quote(words).replaceAll("\\s+", "\\\\E\\\\s+\\\\Q")).append("\\s*");
            } else {
                regex.append('(').append(pattern(part.getEntityType(), entityTypes)).append(")\\s*");
                slots.add(part);
            }
        }
        regex.append("[\\s.,!?]*$");
        Map<String, Value> values = new HashMap<>();
        Matcher exact = Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE).matcher(text);
        if (exact.matches()) {
            for (int i = 0; i < slots.size(); i++)
                values.put(slots.get(i).getAlias(), value(slots.get(i).getEntityType(), exact.group(i + 1).trim(), entityTypes));
            return result(intent, 1f, values);
        }
        if (intent.getMlDisabled())
            return null;
        for (Intent.TrainingPhrase.Part part : slots) {
            String pattern = pattern(part.getEntityType(), entityTypes);
            if (pattern.equals(".+?"))
                continue;
            Matcher found = Pattern.compile("(?<![\\p{L}\\p{N}])(" + pattern + ")(?![\\p{L}\\p{N}])",
                    Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE).matcher(text);
            if (found.find())
                values.put(part.getAlias(), value(part.getEntityType(), found.group(1), entityTypes));
        }
        return result(intent, dice(words(text), words(phraseText.toString())), values);
    }

    private static boolean isNumber(String entityType) {
        return entityType.equals("@sys.number") || entityType.equals("@sys.number-integer") || entityType.equals("@sys.cardinal");
    }

    /** What a value of the entity type looks like: its entries and synonyms, a number, or any words. */
    private static String pattern(String entityType, Map<String, EntityType> entityTypes) {
        // The pattern accepts decimals for @sys.number-integer too, so "2.5" fills such a slot
        // with 2.5 in this stub, while Dialogflow takes only whole numbers for that type.
        if (isNumber(entityType))
            return NUMBER;
        EntityType type = entityTypes.get(entityType.substring(1));
        if (type == null || type.getEntitiesCount() == 0)
            return ".+?";
        List<String> synonyms = new ArrayList<>();
        for (EntityType.Entity entry : type.getEntitiesList()) {
            synonyms.add(entry.getValue());
            synonyms.addAll(entry.getSynonymsList());
        }
        synonyms.sort((a, b) -> b.length() - a.length());
        StringBuilder alternatives = new StringBuilder();
        for (String synonym : synonyms)
            alternatives.append(alternatives.length() == 0 ? "" : "|").append(Pattern.quote(synonym));
        return type.getAutoExpansionMode() == EntityType.AutoExpansionMode.AUTO_EXPANSION_MODE_DEFAULT
                ? alternatives + "|.+?" : alternatives.toString();
    }

    /** A number for the number types; the entry's value for one of its synonyms; else the text itself. */
    private static Value value(String entityType, String text, Map<String, EntityType> entityTypes) {
        if (isNumber(entityType))
            return Value.newBuilder().setNumberValue(Double.parseDouble(text.replace(',', '.'))).build();
        EntityType type = entityTypes.get(entityType.substring(1));
        if (type != null) {
            for (EntityType.Entity entry : type.getEntitiesList()) {
                if (entry.getValue().equalsIgnoreCase(text))
                    return Value.newBuilder().setStringValue(entry.getValue()).build();
                for (String synonym : entry.getSynonymsList()) {
                    if (synonym.equalsIgnoreCase(text))
                        return Value.newBuilder().setStringValue(entry.getValue()).build();
                }
            }
        }
        return Value.newBuilder().setStringValue(text).build();
    }

    private static Set<String> words(String text) {
        Set<String> words = new HashSet<>();
        for (String word : WORD_SPLIT.split(text.toLowerCase(Locale.ROOT))) {
            if (!word.isEmpty())
                words.add(word);
        }
        return words;
    }

    private static float dice(Set<String> a, Set<String> b) {
        if (a.isEmpty() || b.isEmpty())
            return 0f;
        int common = 0;
        for (String word : a) {
            if (b.contains(word))
                common++;
        }
        return 2f * common / (a.size() + b.size());
    }

    /**
     * The intent's parameters get the values found for their "$alias"; one with none is "" (an empty list for a
     * list parameter) and, when it is required, leaves allRequiredParamsPresent false.
     */
    private static Match result(Intent intent, float confidence, Map<String, Value> values) {
        Match match = new Match();
        match.intent = intent;
        match.confidence = confidence;
        match.allRequiredParamsPresent = true;
        Struct.Builder parameters = Struct.newBuilder();
        for (Intent.Parameter parameter : intent.getParametersList()) {
            String reference = parameter.getValue().startsWith("$") ? parameter.getValue().substring(1) : parameter.getDisplayName();
            Value value = values.get(reference);
            if (value == null && parameter.getMandatory())
                match.allRequiredParamsPresent = false;
            if (parameter.getIsList())
                value = Value.newBuilder().setListValue(value == null ? ListValue.getDefaultInstance() : ListValue.newBuilder().addValues(value).build()).build();
            else if (value == null)
                value = Value.newBuilder().setStringValue("").build();
            parameters.putFields(parameter.getDisplayName(), value);
        }
        for (Map.Entry<String, Value> value : values.entrySet()) {
            if (!parameters.containsFields(value.getKey()))
                parameters.putFields(value.getKey(), value.getValue());
        }
        match.parameters = parameters.build();
        return match;
    }

    /** The message with "$parameter" in its texts replaced by the parameter's value. */
    static Intent.Message fill(Intent.Message message, Struct parameters) {
        Intent.Message.Builder filled = message.toBuilder();
        if (message.hasText()) {
            Intent.Message.Text.Builder text = filled.getTextBuilder();
            for (int i = 0; i < text.getTextCount(); i++)
                text.setText(i, fill(text.getText(i), parameters));
        }
        if (message.hasSimpleResponses()) {
            for (Intent.Message.SimpleResponse.Builder response : filled.getSimpleResponsesBuilder().getSimpleResponsesBuilderList()) {
                response.setTextToSpeech(fill(response.getTextToSpeech(), parameters));
                response.setDisplayText(fill(response.getDisplayText(), parameters));
            }
        }
        return filled.build();
    }

    private static String fill(String text, Struct parameters) {
        List<String> names = new ArrayList<>(parameters.getFieldsMap().keySet());
        names.sort((a, b) -> b.length() - a.length());
        for (String name : names)
            text = text.replace("$" + name, asText(parameters.getFieldsOrThrow(name)));
        return text;
    }

    private static String asText(Value value) {
        switch (value.getKindCase()) {
            case NUMBER_VALUE:
                double number = value.getNumberValue();
                return number == Math.rint(number) ? String.valueOf((long) number) : String.valueOf(number);
            case STRING_VALUE:
                return value.getStringValue();
            case BOOL_VALUE:
                return String.valueOf(value.getBoolValue());
            case LIST_VALUE:
                StringBuilder list = new StringBuilder();
                for (Value item : value.getListValue().getValuesList())
                    list.append(list.length() == 0 ? "" : ", ").append(asText(item));
                return list.toString();
            default:
                return "";
        }
    }
}
