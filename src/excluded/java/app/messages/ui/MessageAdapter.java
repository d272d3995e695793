/*
 * Lists assistant response messages in a RecyclerView, and each row shows the message's type
 * description and a one-string summary of its content. bindItem asks getFormatter for the
 * ContentFormatter registered under the message's type and puts its output in the content view.
 * The formatters share a static map that is built on the first lookup. They build their text with
 * joinText and appendItemTitles, which skip empty parts and put each remaining part on its own
 * line.
 */
package app.messages.ui;

import callbacks.AssistantCallback;
import callbacks.ColumnFilter;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvolia.assistant.intent.Message;
import com.fenvolia.assistant.intent.Messages;
import com.fenvolia.assistant.query.select.list.ListItem;
import com.fenvolia.assistant.query.select.list.ListItems;
import com.fenvolia.assistant.query.suggestionchips.SuggestionChip;
import com.fenvolia.assistant.webhook.toassistant.Button;
import com.fenvolia.assistant.webhook.toassistant.Buttons;
import com.fenvolia.assistant.webhook.toassistant.Image;
import com.fenvolia.autovoice.R;
import com.fenvolia.common.ColumnFinder;
import com.fenvolia.common.Util;
import com.fenvolia.support.lists.RecyclerListAdapter;

import java.util.HashMap;
import java.util.List;

public class MessageAdapter extends RecyclerListAdapter {
    /**
     * Raw map from message type string to ContentFormatter, shared by all adapters and null until
     * getFormatter first runs.
     */
    private static HashMap formattersByType;

    public MessageAdapter(Activity context, Messages items, RecyclerView recyclerView, AssistantCallback callback) {
        super(context, items, recyclerView, callback);
    }

    @Override
    protected MessageViewHolder getNewViewHolder(View view) {
        return new MessageViewHolder(view);
    }

    @Override
    protected int getItemLayout() {
        return R.layout.message;
    }

    protected void bindItem(MessageViewHolder messageViewHolder, final Message message) {
        messageViewHolder.typeView.setText(message.getTypeDescription());

        // The type string picks the formatter; a type without one still yields text, "No content".
        messageViewHolder.contentView.setText(getFormatter(message.getType()).format(message));
    }

    @Override
    protected void populateItem(RecyclerView.ViewHolder holder, Object item) {
        bindItem((MessageViewHolder) holder, (Message) item);
    }

    /**
     * Turns one message into the text for the content view; each type registered in getFormatter
     * has its own subclass.
     */
    private static abstract class ContentFormatter {
        public abstract String format(Message message);
    }


    /**
     * Package-visible entry the formatters use to add one more line; it only delegates to
     * joinText.
     */
    static String appendText(String existing, String add) {
        return joinText(existing, add);
    }

    /**
     * Joins two parts with a newline and drops whichever is empty: ("", "Title") gives "Title",
     * ("Title", "Sub") gives "Title\nSub", and ("Title", "") gives "Title".
     */
    private static String joinText(String a, String b) {
        if (Util.isEmpty(b))
            return a;
        if (Util.isNotEmpty(a))
            return a + "\n" + b;
        else
            return b;
    }

    /**
     * Package-visible entry the list and carousel formatters use; it only delegates to
     * appendItemTitles.
     */
    static String appendMessageItems(Message message, String content) {
        return appendItemTitles(message, content);
    }

    private static String appendItemTitles(Message message, String content) {
        ListItems items = message.getItems();
        // With no items the content is returned unchanged, so no "0 items" line appears.
        if (items.size() > 0) {
            // Adds one line that counts the items and lists their titles, e.g. titles A and B
            // after "Menu" give "Menu\n2 items: A, B".
            content = joinText(content, items.size() + " items: " + Util.joinList(ColumnFinder.map(items, new ColumnFilter<ListItem, String>() {
                @Override
                public String call(ListItem listItem) {
                    return listItem.getTitle();
                }
            }), ", "));

        }
        return content;
    }

    // Formatters are created on first use and looked up by message type; unknown types show "No content"
    private static ContentFormatter getFormatter(String type) {
        if (formattersByType == null) {
            formattersByType = new HashMap();
            // Type "0" shows the speech array as one comma-separated string, or "None" when there
            // is no array.
            formattersByType.put("0", new ContentFormatter() {
                @Override
                public String format(Message message) {
                    String[] speechs = message.getSpeechAsStringArray();
                    if (speechs == null)
                        return "None";
                    return Util.joinArray(speechs, ", ");
                }
            });
            formattersByType.put("simple_response", new ContentFormatter() {
                @Override
                public String format(Message message) {
                    ListItems simpleResponseItems = message.getItems();
                    List<String> list = ColumnFinder.map(simpleResponseItems, new ColumnFilter<ListItem, String>() {
                        @Override
                        public String call(ListItem listItem) {
                            // Each simple response becomes one line quoting its display text and
                            // its speech, e.g. Text: "Hi"; Speech: "Hello".
                            return "Text: \"" + listItem.getDisplayText() + "\"; Speech: \"" + listItem.getTextToSpeech() + "\"";
                        }
                    });
                    return Util.joinList(list, "\n");
                }
            });
            // A basic card lists its title, subtitle, formatted text, image URL, then the first
            // button's title and URL, each on its own line. Empty parts leave no blank line, and
            // buttons after the first are not shown.
            formattersByType.put("basic_card", new ContentFormatter() {
                @Override
                public String format(Message message) {
                    String content = "";
                    content = appendText(content, message.getTitle());
                    content = appendText(content, message.getSubtitle());
                    content = appendText(content, message.getFormattedText());
                    Image image = message.getImage();
                    if (image != null)
                        content = appendText(content, image.getUrl());
                    Buttons buttons = message.getButtons();
                    if (buttons != null && buttons.size() > 0) {
                        Button button = buttons.get(0);
                        content = appendText(content, button.getTitle());
                        content = appendText(content, button.getOpenUrlAction().getUrl());
                    }

                    return content;
                }
            });
            // List cards show the title followed by the item line; carousel cards below show only
            // the item line.
            formattersByType.put("list_card", new ContentFormatter() {
                @Override
                public String format(Message message) {
                    String content = "";
                    content = appendText(content, message.getTitle());
                    content = appendMessageItems(message, content);
                    return content;
                }
            });
            formattersByType.put("carousel_card", new ContentFormatter() {
                @Override
                public String format(Message message) {
                    String content = "";
                    content = appendMessageItems(message, content);
                    return content;
                }
            });
            // Suggestion chips are shown as their titles separated by commas.
            formattersByType.put("suggestion_chips", new ContentFormatter() {
                @Override
                public String format(Message message) {
                    List<String> list = ColumnFinder.map(message.getSuggestions(), new ColumnFilter<SuggestionChip, String>() {
                        @Override
                        public String call(SuggestionChip chip) {
                            return chip.getTitle();
                        }
                    });
                    return Util.joinList(list, ", ");
                }
            });
            // A link-out chip shows its destination name and URL on separate lines.
            formattersByType.put("link_out_chip", new ContentFormatter() {
                @Override
                public String format(Message message) {
                    String content = "";
                    content = appendText(content, message.getDestinationName());
                    content = appendText(content, message.getUrl());
                    return content;
                }
            });
        }
        ContentFormatter formatter = (ContentFormatter) formattersByType.get(type);
        // An unregistered type gets a fresh "No content" formatter on each call; it is not stored
        // in the map.
        if (formatter == null) {
            formatter = new ContentFormatter() {
                @Override
                public String format(Message message) {
                    return "No content";
                }
            };
        }
        return formatter;
    }

    /**
     * Holds the row's type and content text views, looked up once when the holder is created.
     */
    public class MessageViewHolder extends RecyclerView.ViewHolder {
        private TextView typeView;
        private TextView contentView;

        public MessageViewHolder(View itemView) {
            super(itemView);
            typeView = itemView.findViewById(R.id.message_type);
            contentView = itemView.findViewById(R.id.message_content);
        }
    }
}
