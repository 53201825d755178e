package events;

/** Posted on the default EventBus when the user's ad consent changes. */
public class ConsentEvent {
}
