package app.core;

/** Marks the ELM327 connect callback role of ObdHandle (kind 15). */
public interface CommandHandler {
}
