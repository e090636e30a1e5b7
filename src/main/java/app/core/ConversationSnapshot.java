/*
 * Captures a ConversationItem's fields when constructed, keeping the item's own references for
 * everything except the action list. The messages field stays non-final so it can be reassigned
 * later.
 */
package app.core;

import androidx.car.app.messaging.model.ConversationItem;
import androidx.car.app.model.CarIcon;
import androidx.car.app.model.CarText;

import java.util.ArrayList;
import java.util.List;

public final class ConversationSnapshot {
    public final androidx.car.app.messaging.model.ConversationCallbackDelegate callbackDelegate;
    public final ArrayList actions;
    public final String id;
    public final CarIcon icon;
    public final CarText title;
    public final boolean groupConversation;
    public List messages;
    public final androidx.core.app.Person self;

    public ConversationSnapshot(ConversationItem conversationItem) {
        this.id = conversationItem.getId();
        this.title = conversationItem.getTitle();
        this.self = conversationItem.getSelf();
        this.icon = conversationItem.getIcon();
        this.groupConversation = conversationItem.isGroupConversation();
        this.callbackDelegate = conversationItem.getConversationCallbackDelegate();
        this.messages = conversationItem.getMessages();
        // Actions go into a new ArrayList, so adding or removing actions here leaves the item's
        // list untouched.
        this.actions = new ArrayList(conversationItem.getActions());
    }
}
