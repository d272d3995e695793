/*
 * Opens an editor for one kind of assistant response and returns it as an RxJava Single.
 * createEditor looks up a factory by message type in a static map that is built on first use. Most
 * factories show a data-binding dialog through RxDialogs. Its ValueBinder fills the fields from
 * the current content of messages in setInitialValues, and in get it writes the edited fields back
 * through a Messages setter and returns that setter's result. List and carousel cards are instead
 * edited in a separate activity started for a result, and itemEditor edits a single ListItem in
 * place.
 */
package app.messages.ui;

import callbacks.ColumnFilter;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.fenvolia.assistant.intent.Message;
import com.fenvolia.assistant.intent.Messages;
import com.fenvolia.assistant.query.select.list.ListItem;
import com.fenvolia.assistant.query.select.list.ListItems;
import com.fenvolia.assistant.query.suggestionchips.SuggestionChip;
import com.fenvolia.assistant.query.suggestionchips.SuggestionChips;
import com.fenvolia.assistant.webhook.toassistant.BasicCard;
import com.fenvolia.assistant.webhook.toassistant.Button;
import com.fenvolia.assistant.webhook.toassistant.Buttons;
import com.fenvolia.assistant.webhook.toassistant.Image;
import com.fenvolia.assistant.webhook.toassistant.LinkOutSuggestion;
import com.fenvolia.autovoice.R;
import com.fenvolia.autovoice.activity.ActivityResponsesList;
import com.fenvolia.common.AppDirectories;
import com.fenvolia.common.ColumnFinder;
import com.fenvolia.common.Util;
import com.fenvolia.common.web.ImageManager;
import com.fenvolia.reactive.rx.startactivityforresult.ActivityResultRx;
import com.fenvolia.reactive.rx.util.RxDialogs;

import java.util.HashMap;
import java.util.List;

import c1.a_2;
import io.reactivex.Single;

import databinding.BasicCardBinding;
import databinding.LinkOutBinding;
import databinding.ItemBinding;
import databinding.OneResponseBinding;
import databinding.SimpleResponsesBinding;
import databinding.SuggestionChipsBinding;

import io.reactivex.functions.Consumer;

public abstract class MessageEditors {
    /**
     * Raw map from message type string to EditorFactory, shared by all callers and null until
     * getEditorFactories first runs.
     */
    private static HashMap editorFactories;

    /**
     * Public entry for editing: returns the Single produced by the factory registered for this
     * type.
     */
    public static Single createEditor(AppCompatActivity activity, String type, Messages messages) {
        // A type with no registered factory makes get return null, so calling create throws
        // NullPointerException instead of producing a Single.
        return ((EditorFactory) getEditorFactories().get(type)).create(activity, messages);
    }

    // Factories are created on first use and looked up by message type
    private static HashMap getEditorFactories() {
        if (editorFactories == null) {
            editorFactories = new HashMap();
            // Type "0" is edited as plain responses, one per line.
            editorFactories.put("0", new EditorFactory() {
                @Override
                public Single create(AppCompatActivity activity, Messages messages) {
                    return oneResponseEditor(activity, messages);
                }
            });
            editorFactories.put("simple_response", new EditorFactory() {
                @Override
                public Single create(AppCompatActivity activity, Messages messages) {
                    return simpleResponsesEditor(activity, messages);
                }
            });
            editorFactories.put("basic_card", new EditorFactory() {
                @Override
                public Single create(AppCompatActivity activity, Messages messages) {
                    return basicCardEditor(activity, messages);
                }
            });
            editorFactories.put("suggestion_chips", new EditorFactory() {
                @Override
                public Single create(AppCompatActivity activity, Messages messages) {
                    return suggestionChipsEditor(activity, messages);
                }
            });
            editorFactories.put("link_out_chip", new EditorFactory() {
                @Override
                public Single create(AppCompatActivity activity, Messages messages) {
                    return linkOutEditor(activity, messages);
                }
            });
            // List and carousel cards share one editor; the type string passed along decides which
            // kind the edited message becomes.
            editorFactories.put("list_card", new EditorFactory() {
                @Override
                public Single create(AppCompatActivity activity, Messages messages) {
                    return listOrCarouselEditor(activity, messages, "list_card");
                }
            });
            editorFactories.put("carousel_card", new EditorFactory() {
                @Override
                public Single create(AppCompatActivity activity, Messages messages) {
                    return listOrCarouselEditor(activity, messages, "carousel_card");
                }
            });
        }
        return editorFactories;
    }

    /**
     * Edits simple responses as two multi-line fields, display texts and speech texts, one
     * response per line.
     */
    private static Single simpleResponsesEditor(Activity activity, final Messages messages) {
        return RxDialogs.showBindingDialog(new RxDialogs.BindingDialogArgs<SimpleResponsesBinding, Message>(activity, R.layout.simple_responses_editor, "Simple Responses", new RxDialogs.BindingDialogArgs.ValueBinder<SimpleResponsesBinding, Message>() {
            @Override
            public Message get(SimpleResponsesBinding binding) {
                // Both fields are split by line and passed to setSimpleResponses, and the Message
                // it returns is the dialog's value.
                return messages.setSimpleResponses(splitLines(binding.displayTextsView), splitLines(binding.speechTextsView), false);
            }

            @Override
            public void setInitialValues(SimpleResponsesBinding binding) {
                super.setInitialValues(binding);
                ListItems listItems = messages.getMessagesHandler().getSimpleResponseItems();
                // With no simple responses yet, an empty ListItems makes both fields start empty
                // instead of failing on null.
                if (listItems == null)
                    listItems = new ListItems();
                // Display texts and speech texts are written from the same item list in the same
                // order, so line n of both fields comes from item n.
                writeListText(binding.displayTextsView, ColumnFinder.map(listItems, new ColumnFilter<ListItem, String>() {
                    @Override
                    public String call(ListItem listItem) {
                        return listItem.getDisplayText();
                    }
                }));
                writeListText(binding.speechTextsView, ColumnFinder.map(listItems, new ColumnFilter<ListItem, String>() {
                    @Override
                    public String call(ListItem listItem) {
                        return listItem.getTextToSpeech();
                    }
                }));
            }
        }));
    }

    /**
     * Edits suggestion chips as one chip title per line.
     */
    private static Single suggestionChipsEditor(Activity activity, final Messages messages) {
        return RxDialogs.showBindingDialog(new RxDialogs.BindingDialogArgs<SuggestionChipsBinding, Message>(activity, R.layout.suggestions_editor, "Suggestion Chips", new RxDialogs.BindingDialogArgs.ValueBinder<SuggestionChipsBinding, Message>() {
            @Override
            public Message get(SuggestionChipsBinding binding) {
                return messages.setSuggestionChips(splitLines(binding.chipsView), Boolean.FALSE);
            }

            @Override
            public void setInitialValues(SuggestionChipsBinding binding) {
                super.setInitialValues(binding);
                SuggestionChips suggestions = messages.getMessagesHandler().getSuggestions();
                writeListText(binding.chipsView, ColumnFinder.map(suggestions, new ColumnFilter<SuggestionChip, String>() {
                    @Override
                    public String call(SuggestionChip value) {
                        return value.getTitle();
                    }
                }));
            }
        }));
    }

    /**
     * Edits a basic card's title, subtitle, text, one web-link button and image URL, with a
     * preview of the image.
     */
    private static Single basicCardEditor(Activity activity, final Messages messages) {
        return RxDialogs.showBindingDialog(new RxDialogs.BindingDialogArgs<BasicCardBinding, Message>(activity, R.layout.basic_card_editor, "Basic Card", new RxDialogs.BindingDialogArgs.ValueBinder<BasicCardBinding, Message>() {
            @Override
            public Message get(BasicCardBinding binding) {
                // Every field is read as text and passed to setBasicCard with add-to-existing off.
                return messages.setBasicCard(new Messages.BasicCardArgs()
                        .setTitle(binding.titleView.getText().toString())
                        .setSubtitle(binding.subtitleView.getText().toString())
                        .setText(binding.textView.getText().toString())
                        .setWeblinkTitle(binding.weblinkTitleView.getText().toString())
                        .setWebLink(binding.weblinkView.getText().toString())
                        .setImage(binding.imageView.getText().toString())
                        .setAddToExisting(false)
                );
            }

            @Override
            public void setInitialValues(BasicCardBinding binding) {
                super.setInitialValues(binding);
                BasicCard basicCard = messages.getMessagesHandler().getBasicCard();
                // With no card yet, a new BasicCard supplies the initial values.
                if (basicCard == null)
                    basicCard = new BasicCard();
                binding.titleView.setText(basicCard.getTitle());
                binding.subtitleView.setText(basicCard.getSubtitle());
                binding.textView.setText(basicCard.getFormattedText());
                Buttons buttons = basicCard.getButtons();
                // Only the first button is edited; its title and URL fill the web-link fields.
                if (buttons.size() > 0) {
                    Button button = buttons.get(0);
                    binding.weblinkTitleView.setText(button.getTitle());
                    binding.weblinkView.setText(button.getOpenUrlAction().getUrl());
                }

                // Sends the image field's text to the image call for imagePreview only when
                // AppDirectories.isValidUrl accepts it; otherwise the preview is left as it is.
                final Runnable showImagePreview = new Runnable() {
                    @Override
                    public void run() {
                        String url = binding.imageView.getText().toString();
                        if (AppDirectories.isValidUrl(url))
                            ImageManager.getPicasso().j(url).d(binding.imagePreview);
                    }
                };

                // The preview refreshes whenever the image field gains or loses focus, which
                // covers a URL typed in and then left.
                binding.imageView.setOnFocusChangeListener((v, hasFocus) ->
                        showImagePreview.run()
                );
                binding.imageView.setText(basicCard.getImage().getUrl());

                // Setting the text does not change focus, so the listener does not fire for it;
                // this call previews the card's existing image at once.
                showImagePreview.run();
            }
        }));
    }


    /**
     * Edits plain responses, one response per line of a single field.
     */
    private static Single oneResponseEditor(Activity context, final Messages messages) {
        return RxDialogs.showBindingDialog(new RxDialogs.BindingDialogArgs<OneResponseBinding, Message>(context, R.layout.one_response_editor, "One Response Per Line", new RxDialogs.BindingDialogArgs.ValueBinder<OneResponseBinding, Message>() {
            @Override
            public Message get(OneResponseBinding binding) {
                return messages.setBasicResponse(splitLines(binding.responsesView), false);
            }

            @Override
            public void setInitialValues(OneResponseBinding binding) {
                super.setInitialValues(binding);
                String[] texts = messages.getMessagesHandler().getBasicResponse();
                // A missing response array becomes an empty one, so the field starts blank.
                if (texts == null)
                    texts = new String[0];
                setLinesText(binding.responsesView, texts);
            }
        }));
    }

    /**
     * Writes one array element per line, e.g. ["Hi", "Hello"] becomes "Hi\nHello"; splitLines
     * splits the field on the same newline.
     */
    private static void setLinesText(EditText view, String[] lineArray) {
        String lines = Util.joinArray(lineArray, "\n");
        view.setText(lines);
    }

    /**
     * Reads the field's text and splits it on newlines, one value per line.
     */
    private static String[] splitLines(EditText view) {
        return Util.split(view.getText().toString(), "\n");
    }

    /**
     * Same as setLinesText but for a List, such as the ones ColumnFinder.map produces.
     */
    private static void writeListText(EditText view, List<String> linesAsList) {
        String lines = Util.joinList(linesAsList, "\n");
        view.setText(lines);
    }

    /**
     * Edits a link-out suggestion's destination name and URL.
     */
    private static Single linkOutEditor(Activity activity, final Messages messages) {
        return RxDialogs.showBindingDialog(new RxDialogs.BindingDialogArgs<LinkOutBinding, Message>(activity, R.layout.link_out_editor, "Link Out Suggestion", new RxDialogs.BindingDialogArgs.ValueBinder<LinkOutBinding, Message>() {
            @Override
            public Message get(LinkOutBinding binding) {
                return messages.setLinkOutSuggestion(binding.destinationNameView.getText().toString(), binding.urlView.getText().toString(), Boolean.FALSE);
            }

            @Override
            public void setInitialValues(LinkOutBinding binding) {
                super.setInitialValues(binding);
                LinkOutSuggestion linkOutSuggestion = messages.getMessagesHandler().getLinkOutSuggestion();
                // With no link-out suggestion yet, an empty one supplies the initial field values.
                if (linkOutSuggestion == null)
                    linkOutSuggestion = new LinkOutSuggestion();
                binding.destinationNameView.setText(linkOutSuggestion.getDestinationName());
                binding.urlView.setText(linkOutSuggestion.getUrl());
            }
        }));
    }

    /**
     * Edits list and carousel cards in ActivityResponsesList rather than in a dialog, so the
     * Single comes from ActivityResultRx and carries the Message returned by that activity.
     */
    private static Single listOrCarouselEditor(AppCompatActivity activity, Messages messages, String type) {
        Message listOrCarouselMessage = messages.getMessagesHandler().getListOrCarouselMessage();
        // With no existing list or carousel message, a new Message is started.
        if (listOrCarouselMessage == null)
            listOrCarouselMessage = new Message();
        // The type is also set on an existing message, so editing as a carousel turns a stored
        // list card into a carousel card, and the reverse.
        listOrCarouselMessage.setType(type);
        return ActivityResultRx.startForResult(activity, ActivityResponsesList.class, listOrCarouselMessage, Message.class);
    }

    /**
     * Edits one list item's key, title, description, image URL and synonyms, with an image
     * preview.
     */
    public static Single itemEditor(Activity activity, final ListItem listItem) {
        return RxDialogs.showBindingDialog(new RxDialogs.BindingDialogArgs<ItemBinding, ListItem>(activity, R.layout.item_editor, "Item", new RxDialogs.BindingDialogArgs.ValueBinder<ItemBinding, ListItem>() {
            @Override
            public ListItem get(ItemBinding binding) {
                // The passed ListItem is changed in place and returned itself, so the caller's
                // object carries the edits too.
                listItem.getOptionInfo().setKey(binding.keyView.getText().toString());
                listItem.setTitle(binding.titleView.getText().toString());
                listItem.setDescription(binding.descriptionView.getText().toString());
                String url = binding.imageUrlView.getText().toString();
                // An empty URL field leaves any existing image on the item unchanged; only a
                // non-empty URL replaces it with a new Image.
                if (Util.isNotEmpty(url)) {
                    Image image = new Image();
                    image.setUrl(url);
                    listItem.setImage(image);
                }
                // Synonyms are stored one per line of the synonyms field.
                listItem.getOptionInfo().setSynonyms(splitLines(binding.synonymsView));
                return listItem;
            }

            @Override
            public void setInitialValues(ItemBinding binding) {
                super.setInitialValues(binding);
                // Each CharSequence passed to this consumer for the image field updates the
                // preview: a valid URL is shown and made visible, anything else hides it, and null
                // is ignored.
                a_2.a(binding.imageUrlView).C(new Consumer<CharSequence>() {
                    @Override
                    public void accept(CharSequence s) {
                        if (s == null)
                            return;

                        String url = s.toString();
                        if (AppDirectories.isValidUrl(url)) {
                            ImageManager.getPicasso().j(url).d(binding.imagePreview);
                            binding.imagePreview.setVisibility(View.VISIBLE);
                        } else
                            binding.imagePreview.setVisibility(View.GONE);
                    }
                });
                binding.keyView.setText(listItem.getOptionInfo().getKey());
                binding.titleView.setText(listItem.getTitle());
                binding.descriptionView.setText(listItem.getDescription());
                Image image = listItem.getImage();
                // Items without an image leave the URL field empty.
                if (image != null)
                    binding.imageUrlView.setText(image.getUrl());
                setLinesText(binding.synonymsView, listItem.getOptionInfo().getSynonyms());
            }
        }));
    }

    /**
     * Creates the editor Single for one message type from the activity and messages.
     */
    private static abstract class EditorFactory {
        public abstract Single create(final AppCompatActivity activity, final Messages messages);
    }
}
