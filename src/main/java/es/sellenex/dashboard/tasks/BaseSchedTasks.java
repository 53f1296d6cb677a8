package es.sellenex.dashboard.tasks;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Base Class for scheduled Tasks.
 * This defines a generic interface for scheduled tasks. It doesn't define fields
 * neither static method, just follow some agreements.
 * It is kept apart from BaseTasks because scheduled tasks have a repetition
 * policy, while plain tasks are run on demand.
 * 
 */
@JsonIgnoreProperties(ignoreUnknown=true)
public interface BaseSchedTasks {

}
