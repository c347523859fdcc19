package unnamed;

/**
 * EventBus event: The diary types offered by the templates changed.
 */
public class DiaryTemplateTypeEvent {
}
