/*
 * Plugs entities into the NlpImporter flow: the loaded JSON is read as an Entity, created through
 * the communicator's createEntity, and named by its getName. Because the type name is "Type" and
 * the label is not overridden, dialogs say "type" and the file extension becomes ".nltype".
 */
package com.fenvolia.autovoice.nlp;

import android.app.Activity;

import com.fenvolia.assistant.StatusRoot;
import com.fenvolia.assistant.entities.Entity;

public class EntityImporter extends NlpImporter {
    public EntityImporter(Activity activity) {
        super(activity);
    }

    @Override
    protected StatusRoot importItem(APIAICommunicator communicator, Object item) {
        return importEntity(communicator, (Entity) item);
    }

    @Override
    protected String getItemName(Object item) {
        return getEntityName((Entity) item);
    }

    @Override
    protected Class getItemClass() {
        return Entity.class;
    }

    @Override
    protected String getTypeName() {
        // Shown in the create-or-import prompt and progress text, and lowercased by the base class
        // to form the file label.
        return "Type";
    }

    protected StatusRoot importEntity(APIAICommunicator communicator, Entity entity) {
        return communicator.createEntity(entity);
    }

    protected String getEntityName(Entity entity) {
        return entity.getName();
    }

}
