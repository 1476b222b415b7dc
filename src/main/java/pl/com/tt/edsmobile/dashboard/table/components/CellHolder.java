package pl.com.tt.edsmobile.dashboard.table.components;

/**
 * Klasa hermetyzująca komórkę. W poszczególnych podklasach posiada pola 
 * reprezentujące widoki. 
 */
public abstract class CellHolder {}
