package app.modules

/** Builder of the turbo-module manager delegate handed to the React host delegate. */
class ModuleDelegateBuilder
