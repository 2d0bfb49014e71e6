/*
 * Holds the order open on this terminal in currentPedido, plus a scratch order that builds one
 * composite product part by part. Every editing method (add, clone, change quantity, delete) works
 * on currentPedido's product groups, checks the running sum against restricao_limite, then calls
 * RecalcularProdutos to rebuild the totals. A movement must first be opened through
 * AbrirMovimento, from the local table when a saved row exists and otherwise from the web service;
 * until then currentPedido stays null. The finished order is either saved as Gson JSON in the
 * local table or converted to a write request and sent, with earlier saved orders sent first. A
 * composite product follows the order setCompostoPartes, setCompostoItem, AdicionarProduto for
 * each slot, isCompostoCompleto, then setCompostoConfirmar or setCompostoCancelar.
 */
package br.com.norrorix.pedidos;

import br.com.norrorix.genericos.Funcoes;
import br.com.norrorix.internet.HttpProcess;
import br.com.norrorix.json.PedidosPedido;
import br.com.norrorix.pedidos.database.TableAdicionais;
import br.com.norrorix.pedidos.database.TableIngrediente;
import br.com.norrorix.pedidos.database.TablePedido;
import br.com.norrorix.webservices.WebServicePedido;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Controladora de manipulação dos produtos/itens/adicionais do pedido atual
 */
public class PedidoController
{

    // TPedidosPedidoReadResponse - Formato de leitura da Classe de Pedidos
    // TPedidosPedidoWriteRequest - Formato SET da Classe de Pedidos

    // região - Enumeradores

    public enum AdicionarProdutoRetorno { NENHUM, ERRO, INSERIDO, INEXISTENTE, ESTOURO_VALOR_LIMITE, DECREMENTO_INVALIDO, COMPOSTO_NAO_PERMITIDO }
    /**
     * Results of AbrirMovimento and its local and remote variants. The _LOCAL and _REMOTE values
     * tell which source answered, and the RESTRICAO values come from the restriction and status
     * fields in the server's answer.
     */
    public enum AbrirMovimentoRetorno { ERRO, ERRO_LOCAL, ERRO_REMOTO, ABERTO_LOCAL, ABERTO_REMOTO, RESTRICAO_BLOQUEADA, RESTRICAO_FECHADA }
    /**
     * Results of VerificaMovimento and its variants. RESTRICAO_VAZIO is returned only when the
     * server reports INEXISTENTE and the NaoPermiteAbrirMovVazio parameter is on.
     */
    public enum VerificaMovimentoRetorno { ERRO, ERRO_LOCAL, ERRO_REMOTO, VERIFICADO_LOCAL, VERIFICADO_REMOTO, RESTRICAO_BLOQUEADA, RESTRICAO_FECHADA, RESTRICAO_VAZIO }
    /**
     * ValidarDadosPedido returns ERRO_CPF_CNPJ only for a non-empty document that passes neither
     * the CNPJ nor the CPF check.
     */
    public enum ValidarDadosPedidoRetorno { PEDIDO_OK, ERRO_CPF_CNPJ }

    // endregião

    // region - Publics

    public String pedidoComplementoAux; // Complemento do último movimento verificado/aberto
    /**
     * Together with pedidoComplementoAux, filled by the Verifica and Abrir methods from the table
     * row or the server answer. Novo resets them to "" and 1.
     */
    public Integer pedidoPessoasAux; // Pessoas do último movimento verificado/aberto

    // endregião

    // region - Privates

    private PedidosPedido.TPedidosPedidoReadResponse currentPedido; // Pedido atual

    /**
     * Scratch order whose only group, at index 0, holds one slot per part of the composite
     * product. setCompostoPartes replaces it whole, and setCompostoConfirmar reads its slots into
     * a new group of currentPedido.
     */
    private PedidosPedido.TPedidosPedidoReadResponse currentPedidoCompostoTemp; // Pedido temporario/composto

    /**
     * Index of the slot that the composite branch of AdicionarProduto overwrites. setCompostoItem
     * checks it against the slot count before storing it.
     */
    private int     pedidoCompostoPosicao; // Posição atual do item do pedido temporario/composto
    /**
     * Mirrors whether the local order table has saved rows. It is refreshed only by Novo and
     * updatePedidoEnviar, so a direct table change is not seen until one of them runs.
     */
    private boolean pedidoEnviar; // Há pedido salvo para o envio do servidor?
    /**
     * Set by every successful edit and by AbrirMovimentoLocal. AbrirMovimentoRemoto sets it only
     * when the complemento or pessoas passed in differ from the server's values.
     */
    private boolean pedidoModificado; // Houve alguma modificação desde o ultimo salvar do pedido?
    /**
     * While true, AdicionarProduto fills a composite slot instead of adding a group.
     * setCompostoItem turns it on; setCompostoConfirmar and setCompostoCancelar turn it off.
     */
    private boolean pedidoModoComposto; // Está em modo de edição composto?

    /**
     * Each add or change method stores its result here and returns it in one step with the `return
     * field = value` form, so the getter always gives the outcome of the latest such call.
     */
    private AdicionarProdutoRetorno ultimoAdicionarProdutoRetorno; // Retorno do último AdicionarProduto()

    /**
     * Gives access to the local database, the parameters, the config and the pedidoSession that
     * holds the product being added.
     */
    private AppPedidos appPedidos; // Ponteiro para AppPedidos que iniciaou o controller

    // endregião

    // region - Construtores

    public PedidoController(AppPedidos appPedidos)
    {

        // currentPedido is not assigned here or in Novo, so it stays null until an AbrirMovimento
        // call succeeds.
        ultimoAdicionarProdutoRetorno = AdicionarProdutoRetorno.NENHUM;

        this.appPedidos = appPedidos;
        this.Novo();

    }

    /**
     * Resets the flags, the Aux fields and the composite scratch order, but leaves currentPedido
     * as it is. The Abrir methods call this before they load a new order.
     */
    public void Novo()
    {

        pedidoEnviar = appPedidos.db.getTablePedido().Existe();
        pedidoModificado = false;
        pedidoModoComposto = false;
        pedidoCompostoPosicao = 0;
        pedidoComplementoAux = "";
        pedidoPessoasAux = 1;
        // Starts each session with a two-part composite. setCompostoCancelar uses the same
        // default.
        setCompostoPartes(2);

    }

    // endregião

    // region - Métodos Statics

    public static int CalculaDigVerCodMov(String codInterno)
    {
        // Computes a single check digit for a code of the form letter plus digits, with an
        // optional ".digit" suffix. Any failure gives -1. Example with "C123.7": codBase is "C123"
        // and codNums is "123", so soma = 1·1 + 2·2 + 3·3 = 14. Then 14 + 3·3 + 4 = 27, and the
        // last digit 7 is returned.
        try
        {
            String codBase = codInterno.toUpperCase();
            int posPonto = codBase.indexOf(".");
            if (posPonto > 0)
            {
                // Only a dot after position 0 is cut off. A code that starts with "." keeps it and
                // then fails the first-letter check.
                codBase = codBase.substring(0, posPonto);
            }

            /// Se o tamanho do código é muito pequeno
            if (codBase.trim().length() < 2)
            {
                return -1;
            }

            /// Não é um código universal
            if ((codBase.charAt(0) != 'C') && (codBase.charAt(0) != 'W'))
            {
                return -1;
            }

            String codNums = codBase.substring(1, codBase.length());
            // The value is never used. The parse only makes a non-numeric remainder throw, which
            // the catch turns into -1 before the digit loop runs.
            Integer refCodNum = Integer.valueOf(codNums); /// Será que é mesmo numérico?

            int soma = 0;
            for (int c = 0; c < codNums.length(); c++)
            {
                // Each digit is weighted by its 1-based position, so "123" gives 1·1 + 2·2 + 3·3.
                soma = soma + (Integer.valueOf(String.valueOf(codNums.charAt(c))) * (c + 1));
            }

            String somaStr = String.valueOf(soma + (3 * codNums.length()) + 4);

            // Only the last decimal digit of the adjusted sum is kept, so the result is always 0
            // to 9 or -1.
            return Integer.valueOf(String.valueOf(somaStr.charAt(somaStr.length() - 1)));
        }
        catch (Exception e)
        {
            return -1;
        }

    }

    /**
     * True only when the code has a dot after position 0 and the number after it equals
     * CalculaDigVerCodMov of the same code. "C123.7" passes; "C123" without a suffix and "C123.x"
     * both return false.
     */
    public static boolean DigVerCodMov(String codInterno)
    {
        try
        {
            int posPonto = codInterno.indexOf(".");
            if (posPonto > 0)
            {
                // The boxed Integer is unboxed for ==, so this compares numbers. When the
                // calculation gives -1 it never matches, because the suffix parse of a negative
                // number is the only way to equal it.
                if (Integer.valueOf(codInterno.substring(posPonto +1, codInterno.length())) == CalculaDigVerCodMov(codInterno))
                {
                    return true;
                }
            }
        }
        catch (Exception e)
        {
            return false;
        }

        return false;

    }

    // endregião

    // region - Getters/Setters

    public boolean isPedidoEnviar()
    {
        return pedidoEnviar;
    }

    /**
     * Called after PedidoSalvarPedido inserts a row, so isPedidoEnviar reports the saved order
     * straight away.
     */
    public void updatePedidoEnviar()
    {
        pedidoEnviar = appPedidos.db.getTablePedido().Existe();
    }

    public boolean isPedidoModificado()
    {
        return pedidoModificado;
    }


    public boolean isPedidoModoComposto()
    {
        return pedidoModoComposto;
    }

    public PedidosPedido.TPedidosPedidoReadResponse getCurrentPedido() {
        return currentPedido;
    }

    public PedidosPedido.TPedidosPedidoReadResponse getCurrentPedidoCompostoTemp() {
        return currentPedidoCompostoTemp;
    }

    /**
     * Pre-increments ordem_contador in currentPedido and returns the new value; a counter of 5
     * yields 6 and is left at 6. Groups, products and adicionais all take their ordem from here,
     * so each call uses up a number.
     */
    public int getNewOrdem()
    {
        int resROrdemContador = this.currentPedido.GetFields().ordem_contador;

        resROrdemContador++;
        this.currentPedido.GetFields().ordem_contador = resROrdemContador;

        return this.currentPedido.GetFields().ordem_contador;
    }

    public AdicionarProdutoRetorno getUltimoAdicionarProdutoRetorno()
    {
        return ultimoAdicionarProdutoRetorno;
    }

    /**
     * Reads the groups through appPedidos.pedidoController, not through this, and returns the
     * first group whose ordem matches, or null.
     */
    public PedidosPedido.TPedidosPedidoReadResponse.TProdutoGrupo getProdutoGrupoByOrdem(int ordem)
    {
        for (PedidosPedido.TPedidosPedidoReadResponse.TProdutoGrupo produtoGrupoX : appPedidos.pedidoController.getCurrentPedido().GetFields().produtosGrupo)
        {
            if (produtoGrupoX.fields.ordem == ordem)
            {
                return produtoGrupoX;
            }
        }

        return null;
    }


    /**
     * Builds a display list in which each composite group appears as it is and the non-composite
     * groups are merged by the first product's produto_id. Merging works on copies, so
     * currentPedido is not changed. Example: groups of product 10 with quantities 1 and 2 give one
     * entry of product 10 with quantity 3.
     */
    public List<PedidosPedido.TPedidosPedidoReadResponse.TProdutoGrupo> getListaAgrupado()
    {
        List<PedidosPedido.TPedidosPedidoReadResponse.TProdutoGrupo> resListaAgrupado = new ArrayList<>();

        for (PedidosPedido.TPedidosPedidoReadResponse.TProdutoGrupo produtoGrupoX : getCurrentPedido().GetFields().produtosGrupo)
        {
            // The original composite group object is added, not a copy, so changes made to it
            // through this list reach currentPedido.
            if (produtoGrupoX.fields.composto == true)
            {
                resListaAgrupado.add(produtoGrupoX);
            }
            else
            {
                PedidosPedido.TPedidosPedidoReadResponse.TProdutoGrupo prodagrupado = getCurrentPedido().new TProdutoGrupo();
                prodagrupado.fields.ordem = produtoGrupoX.fields.ordem;
                prodagrupado.fields.composto = produtoGrupoX.fields.composto;
                prodagrupado.fields.composto_grupo = produtoGrupoX.fields.composto_grupo;
                prodagrupado.fields.lanc_hora = produtoGrupoX.fields.lanc_hora;
                prodagrupado.fields.lanc_func_codigo = produtoGrupoX.fields.lanc_func_codigo;
                prodagrupado.fields.lanc_func_nome = produtoGrupoX.fields.lanc_func_nome;
                prodagrupado.fields.tempo_medio_entrega = produtoGrupoX.fields.tempo_medio_entrega;
                prodagrupado.fields.flag_inserir = produtoGrupoX.fields.flag_inserir;
                prodagrupado.fields.flag_excluir = produtoGrupoX.fields.flag_excluir;

                for (PedidosPedido.TPedidosPedidoReadResponse.TProduto p : produtoGrupoX.fields.produtos)
                {
                    PedidosPedido.TPedidosPedidoReadResponse.TProduto prod = getCurrentPedido().new TProduto();
                    prod.fields.ordem = p.fields.ordem;
                    prod.fields.produto_id = p.fields.produto_id;
                    prod.fields.produto_descricao = p.fields.produto_descricao;
                    prod.fields.valor = p.fields.valor;
                    prod.fields.quantidade = p.fields.quantidade;
                    prod.fields.unidade_medida_id = p.fields.unidade_medida_id;
                    prod.fields.unidade_medida_desc = p.fields.unidade_medida_desc;
                    // The copies drop observacoes and adicionais, so merged entries show only
                    // product, price and quantity.
                    prod.fields.observacoes = "";
                    prodagrupado.fields.produtos.add(prod);
                }

                boolean flagadd = true;
                for (PedidosPedido.TPedidosPedidoReadResponse.TProdutoGrupo produtoGrupoAdicionadoX : resListaAgrupado)
                {

                    if (produtoGrupoAdicionadoX.fields.composto == false)
                    {
                        // Compares only products.get(0), so every non-composite group must hold at
                        // least one product. The merged entry keeps the ordem and flags of the
                        // first group with that product. flag_excluir is not checked, so deleted
                        // groups are merged too.
                        if (produtoGrupoAdicionadoX.fields.produtos.get(0).fields.produto_id.intValue() == prodagrupado.fields.produtos.get(0).fields.produto_id.intValue())
                        {
                            produtoGrupoAdicionadoX.fields.produtos.get(0).fields.quantidade = produtoGrupoAdicionadoX.fields.produtos.get(0).fields.quantidade + prodagrupado.fields.produtos.get(0).fields.quantidade;
                            flagadd = false;
                            break;
                        }
                    }
                }


                if (flagadd == true)
                {
                    resListaAgrupado.add(prodagrupado);
                }
            }
        }

        return resListaAgrupado;

    }


    // endregião

    // region - Métodos para o Produto

    // Recalcula os Produtos
    public void RecalcularProdutos()
    {
        // All six totals are zeroed and rebuilt from the groups. desconto, desconto_itens and
        // acrescimo always end at zero, and total is not touched.
        this.currentPedido.GetFields().subtotal = 0.00;
        this.currentPedido.GetFields().desconto = 0.00;
        this.currentPedido.GetFields().desconto_itens = 0.00;
        this.currentPedido.GetFields().acrescimo = 0.00;
        this.currentPedido.GetFields().taxa_servico = 0.00;
        this.currentPedido.GetFields().adicionais = 0.00;

        // Loop para adicionar o total dos Produtos e Produtos Adicionais
        for (PedidosPedido.TPedidosPedidoReadResponse.TProdutoGrupo produtoGrupoX : this.currentPedido.GetFields().produtosGrupo)
        {
            // Only groups with flag_inserir true and flag_excluir false are counted. Groups with
            // flag_inserir false add nothing to subtotal, adicionais or taxa_servico here.
            if ((produtoGrupoX.fields.flag_excluir == false && produtoGrupoX.fields.flag_inserir == true))
            {
                double subtotalGrupo = 0.00;
                for (PedidosPedido.TPedidosPedidoReadResponse.TProduto produtoX : produtoGrupoX.fields.produtos)
                {
                    // Adiciona o Subtotal deste item, e seu Acrescimo por Adicional, se houver
                    subtotalGrupo = subtotalGrupo + (produtoX.fields.valor * produtoX.fields.quantidade);
                    if (produtoX.fields.adicionais != null)
                    {
                        for (PedidosPedido.TPedidosPedidoReadResponse.TAdicional adicionalX : produtoX.fields.adicionais)
                        {
                            double adicionalSubtotal = adicionalX.fields.quantidade * adicionalX.fields.valor;
                            double adicionalTaxa = 0.0;
                            if (appPedidos.getParametros().cobraTaxaServico == true)
                            {
                                // Example with taxaServicoPerc 10: a product of 20 × 2 adds 40 to
                                // subtotal and 4 to taxa_servico, and an adicional of 3 × 1 adds 3
                                // to adicionais and 0.3 to taxa_servico. taxa_servico ends at 4.3.
                                adicionalTaxa = (appPedidos.getParametros().taxaServicoPerc * adicionalSubtotal) / 100; // Adiciona a taxa de servicço no Total deste adicional
                            }

                            this.currentPedido.GetFields().adicionais = this.currentPedido.GetFields().adicionais + adicionalSubtotal;
                            this.currentPedido.GetFields().taxa_servico = this.currentPedido.GetFields().taxa_servico + adicionalTaxa;
                        }
                    }
                }

                // Acrescenta o subtotal do grupo nos calculos da classe pedidos
                this.currentPedido.GetFields().subtotal = this.currentPedido.GetFields().subtotal + subtotalGrupo;
                if (appPedidos.getParametros().cobraTaxaServico == true)
                {
                    this.currentPedido.GetFields().taxa_servico = this.currentPedido.GetFields().taxa_servico + ((subtotalGrupo * appPedidos.getParametros().taxaServicoPerc) / 100);
                }
            }
        }
    }

    /**
     * Base value for every limit check in this class: the sum of the order's subtotal and total
     * fields.
     */
    public double getSoma()
    {
        return this.currentPedido.GetFields().subtotal + this.currentPedido.GetFields().total;
    }

    // Adiciona o Produto, de acordo com os dados de AppPedidos.pedidoSession (Temporário)
    public AdicionarProdutoRetorno AdicionarProduto()
    {
        // Calcula limite
        double somaPedido = getSoma();
        // Holds the order's current sum plus the new product and its chosen adicionais. Only this
        // sum is compared with restricao_limite, and the product is added only when it passes.
        double somaTotal;

        // Monta um Grupo...
        if (isPedidoModoComposto() == false)
        {
            // OK: Cria Novo Grupo de Produto...
            SimpleDateFormat agora = new SimpleDateFormat("HH:mm");
            Date data = new Date();

            // Monta a observação
            String obsGrupo = "";
            if (appPedidos.pedidoSession.obs.trim().length() > 0)
            {
                obsGrupo = appPedidos.pedidoSession.obs.trim();
            }

            PedidosPedido.TPedidosPedidoReadResponse.TProdutoGrupo novoGrupo = this.currentPedido.new TProdutoGrupo();
            // The ordem is taken before the limit check, so a refused product still advances
            // ordem_contador.
            novoGrupo.fields.ordem = getNewOrdem();
            novoGrupo.fields.composto = false;
            novoGrupo.fields.composto_grupo = 0; // Fora do composto
            novoGrupo.fields.lanc_hora = agora.format(data);
            novoGrupo.fields.lanc_func_codigo = appPedidos.getParametros().logonId;
            novoGrupo.fields.lanc_func_nome = appPedidos.getParametros().logonNome;
            novoGrupo.fields.tempo_medio_entrega = "00:00";
            novoGrupo.fields.flag_inserir = true;
            novoGrupo.fields.flag_excluir = false;

            PedidosPedido.TPedidosPedidoReadResponse.TProduto novoProduto = this.currentPedido.new TProduto();
            novoProduto.fields.ordem = novoGrupo.fields.ordem;
            novoProduto.fields.produto_id = appPedidos.pedidoSession.id_produto;
            novoProduto.fields.produto_descricao = appPedidos.pedidoSession.descricao;
            novoProduto.fields.valor = appPedidos.pedidoSession.valor;
            novoProduto.fields.quantidade = appPedidos.pedidoSession.quantidade;
            novoProduto.fields.unidade_medida_id = 0; // Não implementado
            novoProduto.fields.unidade_medida_desc = ""; // Não implementado

            // Inclui adicionais
            somaTotal = somaPedido + (novoProduto.fields.valor * novoProduto.fields.quantidade);
            // Only adicionais with quant_selecionada above zero are copied. Each gets the group's
            // ordem and adds valor × quantity to somaTotal.
            if (appPedidos.pedidoSession.auxAdicionais != null)
            {
                for (TableAdicionais.Fields adicionaisX : appPedidos.pedidoSession.auxAdicionais)
                {
                    if (adicionaisX.quant_selecionada > 0)
                    {
                        PedidosPedido.TPedidosPedidoReadResponse.TAdicional novoAdicional = this.currentPedido.new TAdicional();
                        novoAdicional.fields.ordem = novoGrupo.fields.ordem;
                        novoAdicional.fields.adprod_id = adicionaisX.id_adprod;
                        novoAdicional.fields.adprod_descricao = adicionaisX.descricao;
                        novoAdicional.fields.valor = adicionaisX.valor;
                        novoAdicional.fields.quantidade = (double) adicionaisX.quant_selecionada;
                        novoProduto.fields.adicionais.add(novoAdicional);

                        // Atualiza a soma baseando-se neste adicional
                        somaTotal = somaTotal + (novoAdicional.fields.valor * novoAdicional.fields.quantidade);
                    }
                }
            }

            // Insere Receitas para este Produto
            if (appPedidos.pedidoSession.auxIngredientes != null)
            {
                for (TableIngrediente.Fields ingredienteX : appPedidos.pedidoSession.auxIngredientes)
                {
                    // Each ingredient left unselected adds a line "S/" plus its trimmed name to
                    // the note. A note of "bem passado" with "Cebola" unselected becomes "bem
                    // passado\nS/Cebola".
                    if (ingredienteX.selecionado == false)
                    {
                        if (obsGrupo.length() > 0)
                        {
                            obsGrupo = obsGrupo + "\n";
                        }

                        obsGrupo = obsGrupo + "S/" + ingredienteX.nome.trim();
                    }
                }
            }
            novoProduto.fields.observacoes = obsGrupo;
            novoGrupo.fields.produtos.add(novoProduto);


            // Verifica estouro
            if (somaTotal > this.currentPedido.GetFields().restricao_limite)
            {
                // The check is strict, so a sum equal to restricao_limite is accepted. On refusal
                // nothing is added to the order.
                return ultimoAdicionarProdutoRetorno = AdicionarProdutoRetorno.ESTOURO_VALOR_LIMITE;
            }

            // The group is added first and RecalcularProdutos runs after, so subtotal and
            // taxa_servico include it.
            this.currentPedido.GetFields().produtosGrupo.add(novoGrupo);
            RecalcularProdutos();

            pedidoModificado = true;
            return ultimoAdicionarProdutoRetorno = AdicionarProdutoRetorno.INSERIDO;
        }
        else
        {

            // A composite slot accepts only products whose session flag prodcompostovenda is true.
            // Any other product is refused before anything is built.
            if (appPedidos.pedidoSession.prodcompostovenda == false)
            {
                return ultimoAdicionarProdutoRetorno = AdicionarProdutoRetorno.COMPOSTO_NAO_PERMITIDO;
            }

            // Grava Composto Temporario
            String obsGrupo = "";
            if (appPedidos.pedidoSession.obs.trim().length() > 0)
            {
                obsGrupo = appPedidos.pedidoSession.obs.trim();
            }

            // The only group of the scratch order, created by setCompostoPartes.
            PedidosPedido.TPedidosPedidoReadResponse.TProdutoGrupo novoGrupo = currentPedidoCompostoTemp.GetFields().produtosGrupo.get(0);
            // The slot gets a new product only after the limit check below, so a refused product
            // leaves it as it was and a re-chosen slot starts without the old adicionais.
            PedidosPedido.TPedidosPedidoReadResponse.TProduto novoProduto = currentPedidoCompostoTemp.new TProduto();
            novoProduto.fields.ordem = novoGrupo.fields.ordem;
            novoProduto.fields.produto_id = appPedidos.pedidoSession.id_produto;
            novoProduto.fields.produto_descricao = appPedidos.pedidoSession.descricao;
            novoProduto.fields.valor = appPedidos.pedidoSession.valor;
            novoProduto.fields.quantidade = appPedidos.pedidoSession.quantidade;
            novoProduto.fields.unidade_medida_id = 0; // Não implementado
            novoProduto.fields.unidade_medida_desc = ""; // Não implementado

            // Inclui adicionais
            somaTotal = somaPedido + (novoProduto.fields.valor * novoProduto.fields.quantidade);
            if (appPedidos.pedidoSession.auxAdicionais != null)
            {
                for (TableAdicionais.Fields adicionaisX : appPedidos.pedidoSession.auxAdicionais)
                {
                    if (adicionaisX.quant_selecionada > 0)
                    {
                        PedidosPedido.TPedidosPedidoReadResponse.TAdicional novoAdicional = this.currentPedido.new TAdicional();
                        novoAdicional.fields.ordem = novoGrupo.fields.ordem;
                        novoAdicional.fields.adprod_id = adicionaisX.id_adprod;
                        novoAdicional.fields.adprod_descricao = adicionaisX.descricao;
                        novoAdicional.fields.valor = adicionaisX.valor;
                        novoAdicional.fields.quantidade = (double) adicionaisX.quant_selecionada;
                        novoProduto.fields.adicionais.add(novoAdicional);

                        // Atualiza a soma baseando-se neste adicional
                        somaTotal = somaTotal + (novoAdicional.fields.valor * novoAdicional.fields.quantidade);
                    }
                }
            }

            // Insere Receitas para este Produto
            if (appPedidos.pedidoSession.auxIngredientes != null)
            {
                for (TableIngrediente.Fields ingredienteX : appPedidos.pedidoSession.auxIngredientes)
                {
                    if (ingredienteX.selecionado == false)
                    {
                        if (obsGrupo.length() > 0)
                        {
                            obsGrupo = obsGrupo + "\n";
                        }

                        obsGrupo = obsGrupo + "S/" + ingredienteX.nome.trim();
                    }
                }
            }
            novoProduto.fields.observacoes = obsGrupo;

            // Verifica estouro
            if (somaTotal > this.currentPedido.GetFields().restricao_limite)
            {
                return ultimoAdicionarProdutoRetorno = AdicionarProdutoRetorno.ESTOURO_VALOR_LIMITE;
            }

            // pedidoCompostoPosicao was checked against the slot count in setCompostoItem.
            novoGrupo.fields.produtos.set(pedidoCompostoPosicao, novoProduto);
            // The slot change stays in the scratch order. No recalculation runs and
            // pedidoModificado is not set, because the product reaches currentPedido only through
            // setCompostoConfirmar. The limit check above counts the order sum and this product
            // only, not the other slots.
            return ultimoAdicionarProdutoRetorno = AdicionarProdutoRetorno.INSERIDO;
        }
    }

    /**
     * Loads the product into pedidoSession by its code. When SetProdutoCodInterno fails, it
     * returns INEXISTENTE and nothing is added.
     */
    public AdicionarProdutoRetorno AdicionarProduto(String codigoInterno)
    {
        if (appPedidos.pedidoSession.SetProdutoCodInterno(codigoInterno))
        {
            return AdicionarProduto();
        }

        return ultimoAdicionarProdutoRetorno = AdicionarProdutoRetorno.INEXISTENTE;
    }

    /**
     * Accepts 1 to 8 parts. Outside that range it returns false and keeps the current scratch
     * order. The range also guarantees that setCompostoConfirmar never divides by zero.
     */
    public boolean setCompostoPartes(int partes)
    {

        if (partes<1 || partes>8)
        {
            return false;
        }

        // A fresh scratch order drops any slots already filled.
        this.currentPedidoCompostoTemp = appPedidos.pedidosPedido.new TPedidosPedidoReadResponse();

        PedidosPedido.TPedidosPedidoReadResponse.TProdutoGrupo novoGrupo = currentPedidoCompostoTemp.new TProdutoGrupo();
        novoGrupo.fields.ordem = 0;
        novoGrupo.fields.composto = true;
        novoGrupo.fields.composto_grupo = 0; // Fora do composto
        novoGrupo.fields.lanc_hora = "";     // Posteriormente...
        novoGrupo.fields.lanc_func_codigo = 0; // Posteriormente...
        novoGrupo.fields.lanc_func_nome = ""; // Posteriormente...
        novoGrupo.fields.tempo_medio_entrega = "00:00";
        novoGrupo.fields.flag_inserir = false;
        novoGrupo.fields.flag_excluir = false;

        int c;
        for (c = 0; c < partes; c++)
        {
            PedidosPedido.TPedidosPedidoReadResponse.TProduto novoProduto = currentPedidoCompostoTemp.new TProduto();
            novoProduto.fields.ordem = (c + 1);
            // produto_id -1 marks an empty slot; isCompostoCompleto looks for it. Slot ordem runs
            // from 1 to partes.
            novoProduto.fields.produto_id = -1;
            novoProduto.fields.produto_descricao = "<< ADICIONAR >>";
            novoProduto.fields.valor = 0.0;
            novoProduto.fields.quantidade = 0.0;
            novoProduto.fields.unidade_medida_id = 0;
            novoProduto.fields.unidade_medida_desc = "";

            novoGrupo.fields.produtos.add(novoProduto);
        }

        currentPedidoCompostoTemp.GetFields().produtosGrupo.add(novoGrupo);
        return true;

    }

    /**
     * Accepts 0 up to the slot count minus 1. A valid index is stored and composite mode is turned
     * on, so the next AdicionarProduto fills that slot.
     */
    public boolean setCompostoItem(int posicao)
    {

        if (posicao<0 || posicao>=currentPedidoCompostoTemp.GetFields().produtosGrupo.get(0).fields.produtos.size())
        {
            return false;
        }

        pedidoCompostoPosicao = posicao;
        this.pedidoModoComposto = true;
        return true;

    }

    /**
     * False while any slot still has produto_id -1.
     */
    public boolean isCompostoCompleto()
    {

        for (PedidosPedido.TPedidosPedidoReadResponse.TProdutoGrupo produtoGrupoX : currentPedidoCompostoTemp.GetFields().produtosGrupo)
        {
            for (PedidosPedido.TPedidosPedidoReadResponse.TProduto produtoX : produtoGrupoX.fields.produtos)
            {
                if (produtoX.fields.produto_id == -1) // -1 quer dizer que nao há nenhum produto cadastrado
                {
                    return false;
                }
            }
        }

        return true;

    }

    /**
     * Turns the filled slots into one composite group of currentPedido, priced by the highest or
     * the average slot value. Example with two slots of 30 × 1 and 40 × 1: mv = 40, mp = 35 and
     * mpQtd = 0.5. Each slot then gets quantity 0.5 and value 40 (or 35), so the group totals 40
     * (or 35).
     */
    public AdicionarProdutoRetorno setCompostoConfirmar()
    {
        // Composite mode is cleared before the limit check, so a refused confirmation also leaves
        // composite mode while the slots stay filled.
        this.pedidoModoComposto = false;

        // Verifica Valores Composto para definir o Valor do Produto
        int qtdProd = 0;
        double v = 0.0, mv = 0.0, mp = 0.0, soma = 0.0, mpQtd = 0.0;

        SimpleDateFormat agora = new SimpleDateFormat("HH:mm");
        Date data = new Date();

        // Filtra os Produtos
        List<PedidosPedido.TPedidosPedidoReadResponse.TProdutoGrupo> produtoGrupo = getCurrentPedido().GetFields().produtosGrupo;
        PedidosPedido.TPedidosPedidoReadResponse.TProdutoGrupo produtoGrupoTemp = currentPedidoCompostoTemp.GetFields().produtosGrupo.get(0);

        qtdProd = produtoGrupoTemp.fields.produtos.size();

        for (PedidosPedido.TPedidosPedidoReadResponse.TProduto it : produtoGrupoTemp.fields.produtos)
        {
            v = it.fields.valor * it.fields.quantidade;
            if (mv < v)
            {
                mv = v;
            }

            mp = mp + v;
            soma = soma + v;
            if (it.fields.adicionais != null)
            {
                for (PedidosPedido.TPedidosPedidoReadResponse.TAdicional adicionais : it.fields.adicionais)
                {
                    soma = soma + adicionais.fields.valor * adicionais.fields.quantidade;
                }
            }
        }

        mp = mp / qtdProd;
        mpQtd = 1.0 / qtdProd;

        // soma counts only the slots and their adicionais, not getSoma. It is compared with
        // restricao_limite before anything is added to the order.
        if (soma > this.currentPedido.GetFields().restricao_limite)
        {
            return ultimoAdicionarProdutoRetorno = AdicionarProdutoRetorno.ESTOURO_VALOR_LIMITE;
        }

        // Salva o Movimento Composto Definitivo
        PedidosPedido.TPedidosPedidoReadResponse.TProdutoGrupo novoGrupo = this.currentPedido.new TProdutoGrupo();
        int novaOrdem = getNewOrdem();
        novoGrupo.fields.ordem = novaOrdem;
        novoGrupo.fields.composto = true;
        novoGrupo.fields.composto_grupo = (novoGrupo.fields.ordem);
        novoGrupo.fields.lanc_hora = agora.format(data);
        novoGrupo.fields.lanc_func_codigo = appPedidos.getParametros().logonId;
        novoGrupo.fields.lanc_func_nome = appPedidos.getParametros().logonNome;
        novoGrupo.fields.tempo_medio_entrega = "00:00";
        novoGrupo.fields.flag_inserir = true;
        novoGrupo.fields.flag_excluir = false;

        for (PedidosPedido.TPedidosPedidoReadResponse.TProduto novoProduto : produtoGrupoTemp.fields.produtos)
        {
            // The first slot shares the group's ordem, and each later slot takes the next counter
            // value. With ordem_contador at 5, the group and the first slot get 6 and the second
            // slot gets 7. The counter ends at 8 because one more number is taken after the last
            // slot.
            novoProduto.fields.ordem = novaOrdem;  // Rewrite
            novoProduto.fields.quantidade = mpQtd; // Rewrite
            if (appPedidos.getParametros().cobrarMaiorPrecoCompostoVenda)
            {
                novoProduto.fields.valor = mv;
            }
            else
            {
                novoProduto.fields.valor = mp;
            }

            if (novoProduto.fields.adicionais != null)
            {
                for (PedidosPedido.TPedidosPedidoReadResponse.TAdicional adicionais : novoProduto.fields.adicionais)
                {
                    adicionais.fields.ordem = novoProduto.fields.ordem; // Rewrite
                }
            }

            // The slot objects themselves move into the group, not copies, so the scratch order
            // still points at them until setCompostoPartes builds a new one.
            novoGrupo.fields.produtos.add(novoProduto);
            novaOrdem = getNewOrdem();
        }

        // Salva Memoria
        produtoGrupo.add(novoGrupo);

        // Calcula Total
        RecalcularProdutos();
        pedidoModificado = true;

        return ultimoAdicionarProdutoRetorno = AdicionarProdutoRetorno.INSERIDO;

    }

    /**
     * Goes back to an empty two-part composite, whatever part count was chosen before.
     */
    public boolean setCompostoCancelar()
    {
        setCompostoPartes(2);
        this.pedidoModoComposto = false;
        return true;
    }

    /**
     * Returns false both for a group with flag_inserir false and for an ordem that no group has.
     */
    public boolean isFlagInserir(int ordem)
    {
        for (PedidosPedido.TPedidosPedidoReadResponse.TProdutoGrupo produtoGrupoX : getCurrentPedido().GetFields().produtosGrupo)
        {
            if (produtoGrupoX.fields.ordem == ordem)
            {
                return produtoGrupoX.fields.flag_inserir;
            }
        }

        return false;

    }

    // Exclui ou recupera Produto por ordem
    public boolean setApagarRecuperar(int ordem)
    {
        // Groups with flag_inserir true are removed outright. Any other group toggles
        // flag_excluir, so a second call restores it. RecalcularProdutos skips groups marked
        // flag_excluir.
        for (PedidosPedido.TPedidosPedidoReadResponse.TProdutoGrupo produtoGrupoX : this.getCurrentPedido().GetFields().produtosGrupo)
        {
            if (produtoGrupoX.fields.ordem == ordem)
            {
                if (produtoGrupoX.fields.flag_inserir == true)
                {
                    // The method returns right after remove, so the for-each iterator is not
                    // advanced after the list has changed.
                    getCurrentPedido().GetFields().produtosGrupo.remove(produtoGrupoX);
                }
                else if (produtoGrupoX.fields.flag_excluir == true)
                {
                    produtoGrupoX.fields.flag_excluir = false;
                }
                else
                {
                    produtoGrupoX.fields.flag_excluir = true;
                }

                RecalcularProdutos();

                pedidoModificado = true;
                return true;
            }
        }

        return false;
    }

    // Exclui Produto por ordem
    public boolean setApagarDefinitivo(int ordem)
    {
        // Removes the matching group whatever its flags are, then recalculates. It returns false
        // when no group has that ordem.
        for (PedidosPedido.TPedidosPedidoReadResponse.TProdutoGrupo produtoGrupoX : this.getCurrentPedido().GetFields().produtosGrupo)
        {
            if (produtoGrupoX.fields.ordem == ordem)
            {
                this.getCurrentPedido().GetFields().produtosGrupo.remove(produtoGrupoX);
                RecalcularProdutos();

                pedidoModificado = true;
                return true;
            }
        }

        return false;
    }

    // Define quantidade Produto por ordem
    public AdicionarProdutoRetorno ProdutoQuantidadeAlterar(int ordem, float quantidade)
    {
        // Adds the signed delta to the first product of a non-composite group. A positive delta is
        // checked against the limit; a zero or negative delta must leave the quantity above zero.
        // Returns INEXISTENTE when no group has that ordem.
        for (PedidosPedido.TPedidosPedidoReadResponse.TProdutoGrupo produtoGrupoX : this.getCurrentPedido().GetFields().produtosGrupo)
        {
            if (produtoGrupoX.fields.ordem == ordem)
            {
                // Antes de tudo, verifica se é composto
                if (produtoGrupoX.fields.composto == true)
                {
                    return ultimoAdicionarProdutoRetorno = AdicionarProdutoRetorno.COMPOSTO_NAO_PERMITIDO;
                }

                // Calcula a Soma
                double soma = getSoma();

                // Se for acréscimo...
                if (quantidade > 0)
                {
                    // Calcula a nova quantidade e verifica se esgotou o limite
                    if (produtoGrupoX.fields.produtos.get(0).fields.quantidade + quantidade > 0)
                    {
                        for (int c = 0; c < produtoGrupoX.fields.produtos.size(); c++)
                        {
                            // The limit sum adds valor × delta for every product in the group, but
                            // only products.get(0) has its quantity changed.
                            soma = soma + (produtoGrupoX.fields.produtos.get(c).fields.valor * quantidade);
                        }

                        if (soma > this.currentPedido.GetFields().restricao_limite)
                        {
                            return ultimoAdicionarProdutoRetorno = AdicionarProdutoRetorno.ESTOURO_VALOR_LIMITE;
                        }

                        produtoGrupoX.fields.produtos.get(0).fields.quantidade = produtoGrupoX.fields.produtos.get(0).fields.quantidade + quantidade;
                        RecalcularProdutos();

                        pedidoModificado = true;
                        return ultimoAdicionarProdutoRetorno = AdicionarProdutoRetorno.INSERIDO;
                    }
                    else
                    {
                        return ultimoAdicionarProdutoRetorno = AdicionarProdutoRetorno.ESTOURO_VALOR_LIMITE;
                    }
                }
                else // Se for redução...
                {
                    // Example: quantity 2 with delta -1 becomes 1. Delta -2 would reach 0, which
                    // is not above zero, so DECREMENTO_INVALIDO is returned and the quantity is
                    // unchanged.
                    if (produtoGrupoX.fields.produtos.get(0).fields.quantidade + quantidade > 0)
                    {
                        produtoGrupoX.fields.produtos.get(0).fields.quantidade = produtoGrupoX.fields.produtos.get(0).fields.quantidade + quantidade;

                        RecalcularProdutos();

                        pedidoModificado = true;
                        return ultimoAdicionarProdutoRetorno = AdicionarProdutoRetorno.INSERIDO;
                    }
                    else
                    {
                        return ultimoAdicionarProdutoRetorno = AdicionarProdutoRetorno.DECREMENTO_INVALIDO;
                    }
                }
            }
        }

        return ultimoAdicionarProdutoRetorno = AdicionarProdutoRetorno.INEXISTENTE;
    }

    // Clona um Produto
    public AdicionarProdutoRetorno ProdutoClonar(int ordem)
    {
        // Copies the group with that ordem, including its products, notes and adicionais, as a new
        // group with flag_inserir true, then checks the limit. The limit sum starts from getSoma
        // and adds every copied product and adicional.
        for (PedidosPedido.TPedidosPedidoReadResponse.TProdutoGrupo produtoGrupoX : this.getCurrentPedido().GetFields().produtosGrupo)
        {
            if (produtoGrupoX.fields.ordem == ordem)
            {
                // Calcula a Soma
                double soma = getSoma();

                SimpleDateFormat agora = new SimpleDateFormat("HH:mm");
                Date data = new Date();

                int novaOrdem = getNewOrdem();

                PedidosPedido.TPedidosPedidoReadResponse.TProdutoGrupo novoGrupo = this.getCurrentPedido().new TProdutoGrupo();
                novoGrupo.fields.ordem = novaOrdem;
                novoGrupo.fields.composto = produtoGrupoX.fields.composto;
                // composto_grupo is set to the new ordem even for non-composite groups, while
                // AdicionarProduto sets 0 for them.
                novoGrupo.fields.composto_grupo = novaOrdem;
                novoGrupo.fields.lanc_hora = agora.format(data);
                novoGrupo.fields.lanc_func_codigo = appPedidos.getParametros().logonId;
                novoGrupo.fields.lanc_func_nome = appPedidos.getParametros().logonNome;
                novoGrupo.fields.tempo_medio_entrega = "00:00";
                novoGrupo.fields.flag_inserir = true;
                novoGrupo.fields.flag_excluir = false;

                for (PedidosPedido.TPedidosPedidoReadResponse.TProduto produtoXX : produtoGrupoX.fields.produtos)
                {
                    PedidosPedido.TPedidosPedidoReadResponse.TProduto novoProduto = this.getCurrentPedido().new TProduto();
                    novoProduto.fields.ordem = novaOrdem;
                    novoProduto.fields.produto_id = produtoXX.fields.produto_id;
                    novoProduto.fields.produto_descricao = produtoXX.fields.produto_descricao;
                    novoProduto.fields.valor = produtoXX.fields.valor;
                    novoProduto.fields.quantidade = produtoXX.fields.quantidade;
                    novoProduto.fields.unidade_medida_id = produtoXX.fields.unidade_medida_id;
                    novoProduto.fields.unidade_medida_desc = produtoXX.fields.unidade_medida_desc;
                    novoProduto.fields.observacoes = produtoXX.fields.observacoes;
                    soma = soma + (novoProduto.fields.valor * novoProduto.fields.quantidade); // Limita
                    novoGrupo.fields.produtos.add(novoProduto); // Adiciona

                    // Inclui adicionais
                    if (produtoXX.fields.adicionais != null)
                    {
                        for (PedidosPedido.TPedidosPedidoReadResponse.TAdicional adicionaisXXX : produtoXX.fields.adicionais)
                        {
                            PedidosPedido.TPedidosPedidoReadResponse.TAdicional novoAdicional = this.getCurrentPedido().new TAdicional();
                            novoAdicional.fields.ordem = novaOrdem;
                            novoAdicional.fields.adprod_id = adicionaisXXX.fields.adprod_id;
                            novoAdicional.fields.adprod_descricao = adicionaisXXX.fields.adprod_descricao;
                            novoAdicional.fields.valor = adicionaisXXX.fields.valor;
                            novoAdicional.fields.quantidade = adicionaisXXX.fields.quantidade;
                            soma = soma + (novoAdicional.fields.valor * novoAdicional.fields.quantidade); // Limita
                            novoProduto.fields.adicionais.add(novoAdicional); // Adiciona
                        }
                    }

                    // One counter value is taken per copied product. A one-product clone leaves
                    // the counter one above the group's ordem, and the counter stays advanced even
                    // when the limit check refuses the clone.
                    novaOrdem = getNewOrdem();

                }

                // Se ultrapassou limite, aborta
                if (soma > this.currentPedido.GetFields().restricao_limite)
                {
                    return ultimoAdicionarProdutoRetorno = AdicionarProdutoRetorno.ESTOURO_VALOR_LIMITE;
                }

                this.getCurrentPedido().GetFields().produtosGrupo.add(novoGrupo);

                RecalcularProdutos();
                pedidoModificado = true;

                return ultimoAdicionarProdutoRetorno = AdicionarProdutoRetorno.INSERIDO;
            }
        }

        return ultimoAdicionarProdutoRetorno = AdicionarProdutoRetorno.INEXISTENTE;
    }

    // endregião

    // region - Métodos de Serviço do Pedido

    /// Converte o PedidosPedido.TPedidosPedidoReadResponse para PedidosPedido.TPedidosPedidoWriteRequest
    public PedidosPedido.TPedidosPedidoWriteRequest ConvertePedidoResponseToRequest(PedidosPedido.TPedidosPedidoReadResponse pedidoResponse)
    {
        // O id do pedido é zerado; grupos, produtos e adicionais recebem ids sequenciais

        PedidosPedido pedidos = new PedidosPedido();
        // The id of each group, product and adicional is assigned in the loops below. Header
        // fields are copied from the response, except the terminal and employee.
        PedidosPedido.TPedidosPedidoWriteRequest pedidoRequest = pedidos.new TPedidosPedidoWriteRequest();
        pedidoRequest.id = 0;

        pedidoRequest.fields.id_pedido = pedidoResponse.GetFields().id_pedido;
        pedidoRequest.fields.movimento_tipo = pedidoResponse.GetFields().movimento_tipo;
        pedidoRequest.fields.movimento_numero = pedidoResponse.GetFields().movimento_numero;
        pedidoRequest.fields.cpf_cnpj = pedidoResponse.GetFields().cpf_cnpj;
        pedidoRequest.fields.cliente_nome = pedidoResponse.GetFields().cliente_nome;
        pedidoRequest.fields.complemento = pedidoResponse.GetFields().complemento;
        pedidoRequest.fields.pessoas = pedidoResponse.GetFields().pessoas;
        pedidoRequest.fields.status = pedidoResponse.GetFields().status;
        pedidoRequest.fields.datetime_abertura = pedidoResponse.GetFields().datetime_abertura;
        pedidoRequest.fields.datetime_ultimo = pedidoResponse.GetFields().datetime_ultimo;
        // These two come from the terminal's current config and logon, not from the stored order,
        // so resending a saved order reports whoever is logged on now.
        pedidoRequest.fields.terminal_id = appPedidos.getConfig().id_terminal;
        pedidoRequest.fields.funcionario_id = appPedidos.getParametros().logonId;
        pedidoRequest.fields.ordem_contador = pedidoResponse.GetFields().ordem_contador;
        pedidoRequest.fields.subtotal = pedidoResponse.GetFields().subtotal;
        pedidoRequest.fields.desconto = pedidoResponse.GetFields().desconto;
        pedidoRequest.fields.desconto_itens = pedidoResponse.GetFields().desconto_itens;
        pedidoRequest.fields.acrescimo = pedidoResponse.GetFields().acrescimo;
        pedidoRequest.fields.taxa_servico = pedidoResponse.GetFields().taxa_servico;
        pedidoRequest.fields.total = pedidoResponse.GetFields().total;
        pedidoRequest.fields.adicionais = pedidoResponse.GetFields().adicionais;
        pedidoRequest.fields.subtotal_anterior = pedidoResponse.GetFields().subtotal_anterior;
        pedidoRequest.fields.adicionais_anterior = pedidoResponse.GetFields().adicionais_anterior;
        pedidoRequest.fields.taxa_servico_anterior = pedidoResponse.GetFields().taxa_servico_anterior;
        pedidoRequest.fields.restricao_limite = pedidoResponse.GetFields().restricao_limite;
        pedidoRequest.fields.restricao_bloqueada = pedidoResponse.GetFields().restricao_bloqueada;

        // The order-level flag_inserir is always true in the request, while the other three flags
        // are copied.
        pedidoRequest.fields.flag_inserir = true;
        pedidoRequest.fields.flag_abrir = pedidoResponse.GetFields().flag_abrir;
        pedidoRequest.fields.flag_excluir = pedidoResponse.GetFields().flag_excluir;
        pedidoRequest.fields.flag_fechar = pedidoResponse.GetFields().flag_fechar;

        int contaId = 0;

        for (PedidosPedido.TPedidosPedidoReadResponse.TProdutoGrupo produtoGrupoX : pedidoResponse.GetFields().produtosGrupo)
        {
            PedidosPedido.TPedidosPedidoWriteRequest.TProdutoGrupo produtoGrupo = pedidoRequest.new TProdutoGrupo();
            // contaId is shared by groups, products and adicionais in depth-first order. A group
            // with one product that has two adicionais gets id 1, the product 2, the adicionais 3
            // and 4, and the next group 5.
            produtoGrupo.id = (++contaId);
            produtoGrupo.fields.ordem = produtoGrupoX.fields.ordem;
            produtoGrupo.fields.composto = produtoGrupoX.fields.composto;
            produtoGrupo.fields.composto_grupo = produtoGrupoX.fields.composto_grupo;
            produtoGrupo.fields.lanc_hora = produtoGrupoX.fields.lanc_hora;
            produtoGrupo.fields.lanc_func_codigo = produtoGrupoX.fields.lanc_func_codigo;
            produtoGrupo.fields.lanc_func_nome = produtoGrupoX.fields.lanc_func_nome;
            produtoGrupo.fields.tempo_medio_entrega = produtoGrupoX.fields.tempo_medio_entrega;
            produtoGrupo.fields.flag_inserir = produtoGrupoX.fields.flag_inserir;
            produtoGrupo.fields.flag_excluir = produtoGrupoX.fields.flag_excluir;

            for (PedidosPedido.TPedidosPedidoReadResponse.TProduto produtoX : produtoGrupoX.fields.produtos)
            {
                PedidosPedido.TPedidosPedidoWriteRequest.TProduto produto = pedidoRequest.new TProduto();
                produto.id = (++contaId);
                produto.fields.ordem = produtoX.fields.ordem;
                produto.fields.produto_id = produtoX.fields.produto_id;
                produto.fields.produto_descricao = produtoX.fields.produto_descricao;
                produto.fields.valor = produtoX.fields.valor;
                produto.fields.quantidade = produtoX.fields.quantidade;
                produto.fields.unidade_medida_id = produtoX.fields.unidade_medida_id;
                produto.fields.unidade_medida_desc = produtoX.fields.unidade_medida_desc;
                produto.fields.observacoes = produtoX.fields.observacoes;

                if (produtoX.fields.adicionais != null)
                {
                    for (PedidosPedido.TPedidosPedidoReadResponse.TAdicional adicionalX : produtoX.fields.adicionais)
                    {
                        PedidosPedido.TPedidosPedidoWriteRequest.TAdicional adicional = pedidoRequest.new TAdicional();
                        adicional.id = (++contaId);
                        adicional.fields.ordem = adicionalX.fields.ordem;
                        adicional.fields.adprod_id = adicionalX.fields.adprod_id;
                        adicional.fields.adprod_descricao = adicionalX.fields.adprod_descricao;
                        adicional.fields.valor = adicionalX.fields.valor;
                        adicional.fields.quantidade = adicionalX.fields.quantidade;
                        produto.fields.adicionais.add(adicional);
                    }
                }

                produtoGrupo.fields.produtos.add(produto);
            }

            pedidoRequest.fields.produtosGrupo.add(produtoGrupo);
        }

        // Complemento "0" é enviado como vazio
        if (pedidoRequest.fields.complemento.equals("0"))
        {
            // equals is called on complemento, so the stored order must carry a non-null
            // complemento.
            pedidoRequest.fields.complemento = "";
        }

        return pedidoRequest;

    }

    // Envia o Pedido para o Servidor
    public boolean PedidoEnviarPedido(WebServicePedido pedidoWS, boolean enviarPedidoAtual)
    {
        // Sends the orders saved in the local table before the current one, so older unsent orders
        // reach the server first.
        Gson gson = new Gson();

        // 1) Envia os Pedidos Salvos na tabela
        appPedidos.db.getTablePedido().ConsultarTodos();
        for (TablePedido.Fields item : appPedidos.db.getTablePedido().getDataSet())
        {
            PedidosPedido.TPedidosPedidoReadResponse pedidoResponse = gson.fromJson(item.json, PedidosPedido.TPedidosPedidoReadResponse.class);
            PedidosPedido.TPedidosPedidoWriteRequest pedidoRequest = ConvertePedidoResponseToRequest(pedidoResponse);

            // Processing stops at the first failed call or retorno_id other than 1, and false is
            // returned. That row and every row after it stay in the table for the next attempt.
            if (pedidoWS.GetPedidoWrite(pedidoRequest))
            {
                if (pedidoWS.getPedidosPedidoWriteResponse().GetFields().retorno_id == 1)
                {
                    // A row is deleted only after the server answers retorno_id 1, so a failed
                    // send never loses a saved order.
                    appPedidos.db.getTablePedido().delete(item.movimento);
                }
                else
                {
                    return false;
                }
            }
            else
            {
                return false;
            }
        }

        // The current order is sent directly and is not written to the table, so when this send
        // fails it exists only in memory.
        if (enviarPedidoAtual)
        {
            PedidosPedido.TPedidosPedidoWriteRequest pedidoRequest = ConvertePedidoResponseToRequest(getCurrentPedido());

            if (pedidoWS.GetPedidoWrite(pedidoRequest))
            {
                if (pedidoWS.getPedidosPedidoWriteResponse().GetFields().retorno_id != 1)
                {
                    return false;
                }

                return true;
            }
            else
            {
                return false;
            }
        }

        return true;
    }

    // Salva o Pedido Local para futuro envio
    public boolean PedidoSalvarPedido()
    {
        // Stores the whole current order as Gson JSON together with a few header fields. Reading
        // it back with fromJson in AbrirMovimentoLocal or PedidoEnviarPedido restores the full
        // object.
        Gson gson = new Gson();

        TablePedido.Fields itemSave = new TablePedido.Fields();
        // The key is the type and number joined as text, so type "M" with number 12 gives "M12".
        // The Verifica and Abrir methods build the same key to find the row.
        itemSave.movimento = getCurrentPedido().GetFields().movimento_tipo + getCurrentPedido().GetFields().movimento_numero;
        itemSave.complemento = getCurrentPedido().GetFields().complemento;
        itemSave.pessoas = getCurrentPedido().GetFields().pessoas;
        itemSave.cpf_cnpj = getCurrentPedido().GetFields().cpf_cnpj;
        itemSave.cliente_nome = getCurrentPedido().GetFields().cliente_nome;
        itemSave.json = gson.toJson(getCurrentPedido());

        // Any result other than -1 from insert counts as success. pedidoEnviar is refreshed only
        // then.
        if (appPedidos.db.getTablePedido().insert(itemSave) != -1)
        {
            updatePedidoEnviar();
            return true;
        }

        return false;
    }

    // endregião

    // region - Métodos de Conexão com a Nuvem

    public VerificaMovimentoRetorno VerificaMovimentoLocal(HttpProcess httpProcess, String movimento_tipo, Integer movimento_numero)
    {
        // Treats a result of 1 from Abrir as found, then reads complemento and pessoas from the
        // first row of the data set. If the data set is empty after a 1, it returns ERRO.
        String movimento = movimento_tipo + movimento_numero;
        if (appPedidos.db.getTablePedido().Abrir(movimento) == 1)
        {
            for(TablePedido.Fields pedido: appPedidos.db.getTablePedido().getDataSet())
            {
                pedidoComplementoAux = pedido.complemento;
                pedidoPessoasAux = pedido.pessoas;
                return VerificaMovimentoRetorno.VERIFICADO_LOCAL;
            }

            return VerificaMovimentoRetorno.ERRO;

        }
        else
        {
            return VerificaMovimentoRetorno.ERRO_LOCAL;
        }
    }

    public VerificaMovimentoRetorno VerificaMovimentoRemoto(HttpProcess httpProcess, String movimento_tipo, Integer movimento_numero)
    {

        // A new web service object is built per call over the given HttpProcess. A failed call
        // gives ERRO, while an answer with status ERRO gives ERRO_REMOTO.
        WebServicePedido pedidoWS = new WebServicePedido(appPedidos, httpProcess);
        if (pedidoWS.GetPedidoVerifica(movimento_tipo, movimento_numero))
        {
            // Verifica Retorno...
            String status = pedidoWS.getPedidosPedidoVerificaResponse().GetFields().status;

            // Statuses are tested in this order, and any status not listed, including INEXISTENTE
            // when the parameter allows it, falls through to VERIFICADO_REMOTO.
            if (status.equals("ERRO"))
            {
                return VerificaMovimentoRetorno.ERRO_REMOTO;
            }
            else if (status.equals("BLOQUEADO"))
            {
                return VerificaMovimentoRetorno.RESTRICAO_BLOQUEADA;
            }
            else if (status.equals("FECHADA"))
            {
                return VerificaMovimentoRetorno.RESTRICAO_FECHADA;
            }
            else if (status.equals("INEXISTENTE") && appPedidos.getParametros().NaoPermiteAbrirMovVazio)
            {
                // Não permite abrir movimento inexistente

                return VerificaMovimentoRetorno.RESTRICAO_VAZIO;
            }
            else
            {
                // Demais situações: apenas guarda complemento e pessoas do movimento

                pedidoComplementoAux = pedidoWS.getPedidosPedidoVerificaResponse().GetFields().complemento;
                // The Aux fields change only on VERIFICADO_REMOTO; every restriction or error
                // leaves them as they were.
                pedidoPessoasAux = pedidoWS.getPedidosPedidoVerificaResponse().GetFields().pessoas;
                return VerificaMovimentoRetorno.VERIFICADO_REMOTO;
            }
        }
        else
        {
            return VerificaMovimentoRetorno.ERRO;
        }
    }

    public VerificaMovimentoRetorno VerificaMovimento(HttpProcess httpProcess, String movimento_tipo, Integer movimento_numero)
    {
        // A movement saved in the local table is checked locally and the server is not asked, so
        // an unsent local order takes precedence over the server's data.
        String movimento = movimento_tipo + movimento_numero;
        if (appPedidos.db.getTablePedido().Verificar(movimento))
        {
            return VerificaMovimentoLocal(httpProcess, movimento_tipo, movimento_numero);
        }
        else
        {
            return VerificaMovimentoRemoto(httpProcess, movimento_tipo, movimento_numero);
        }

    }

    public AbrirMovimentoRetorno AbrirMovimentoLocal(String movimento_tipo, Integer movimento_numero, Integer complemento, Integer pessoas)
    {
        // Novo runs first, so even a failed load leaves composite mode off and the Aux fields
        // reset, while currentPedido keeps its previous value.
        Novo();

        String movimento = movimento_tipo + movimento_numero;
        if (appPedidos.db.getTablePedido().Abrir(movimento) == 1)
        {
            Gson gson = new Gson();

            for(TablePedido.Fields pedido: appPedidos.db.getTablePedido().getDataSet())
            {
                // The order is rebuilt from the saved JSON, so it includes every unsent change
                // made before it was saved.
                currentPedido = gson.fromJson(pedido.json, PedidosPedido.TPedidosPedidoReadResponse.class);
                pedidoComplementoAux = pedido.complemento; // Atualiza
                pedidoPessoasAux = pedido.pessoas; // Atualiza
                // A locally loaded order is always marked modified, whatever the complemento and
                // pessoas parameters hold.
                pedidoModificado = true; // Atualiza
                return AbrirMovimentoRetorno.ABERTO_LOCAL;
            }

            return AbrirMovimentoRetorno.ERRO;

        }
        else
        {
            return AbrirMovimentoRetorno.ERRO_LOCAL;
        }
    }

    public AbrirMovimentoRetorno AbrirMovimentoRemoto(HttpProcess httpProcess, String movimento_tipo, Integer movimento_numero, Integer complemento, Integer pessoas)
    {
        // On any early return below, currentPedido keeps the order that was open before.
        Novo();

        WebServicePedido pedidoWS = new WebServicePedido(appPedidos, httpProcess);
        if (pedidoWS.GetPedidoRead(movimento_tipo, movimento_numero))
        {
            // restricao_bloqueada is tested before the status, so a blocked movement reports
            // RESTRICAO_BLOQUEADA even when its status is ERRO or FECHADA.
            String status = pedidoWS.getPedidosReadResponse().GetFields().status;

            // Caso tenha uma bloqueio...
            if (pedidoWS.getPedidosReadResponse().GetFields().restricao_bloqueada == true)
            {
                return AbrirMovimentoRetorno.RESTRICAO_BLOQUEADA;
            }
            // Se o servidor retornou um erro
            else if (status.equals("ERRO"))
            {
                return AbrirMovimentoRetorno.ERRO_REMOTO;
            }
            // Se Finalizado bloqueia
            else if (status.equals("FECHADA"))
            {
                return AbrirMovimentoRetorno.RESTRICAO_FECHADA;
            }

            // Copia o Pedido Recebido da Nuvem direto para o objeto de Pedido atual na memória
            currentPedido = pedidoWS.getPedidosReadResponse();

            // Atualiza
            pedidoComplementoAux = currentPedido.GetFields().complemento;
            // The Aux fields keep the server's values, taken before the parameters below overwrite
            // the order.
            pedidoPessoasAux = currentPedido.GetFields().pessoas;

            // Gera novo ID do pedido
            currentPedido.GetFields().id_pedido = appPedidos.newIdPedido();

            // Prevenção de NULL caso o servidor não envie produtos
            if (currentPedido.GetFields().produtosGrupo == null)
            {
                // Later methods loop over produtosGrupo without a null check, so an empty list is
                // put in place.
                currentPedido.GetFields().produtosGrupo = new ArrayList<>();
            }

            // Algumas alterações de mesclagem que precisam ser feitas no pedido recebido do servidor
            if (!complemento.toString().equals(currentPedido.GetFields().complemento))
            {
                // Compared as text, so a parameter of 3 matches a server complemento of "3" and
                // sets pedidoModificado to false. A different value replaces it and marks the
                // order modified.
                currentPedido.GetFields().complemento = complemento.toString(); // Atualiza
                pedidoModificado = true; // Atualiza
            }
            else
            {
                pedidoModificado = false;
            }

            // Algumas alterações de mesclagem que precisam ser feitas no pedido recebido do servidor
            if (currentPedido.GetFields().pessoas != pessoas)
            {
                // This runs after the complemento check, so a pessoas change sets pedidoModificado
                // to true even when the complemento check set it to false.
                currentPedido.GetFields().pessoas = pessoas; // Atualiza
                pedidoModificado = true; // Atualiza
            }

            return AbrirMovimentoRetorno.ABERTO_REMOTO;
        }
        else
        {
            return AbrirMovimentoRetorno.ERRO;
        }
    }

    public AbrirMovimentoRetorno AbrirMovimento(HttpProcess httpProcess, String movimento_tipo, Integer movimento_numero, Integer complemento, Integer pessoas)
    {
        // Same key and same local-first choice as VerificaMovimento, so a movement saved in the
        // table is never read from the server here.
        String movimento = movimento_tipo + movimento_numero;
        if (appPedidos.db.getTablePedido().Verificar(movimento))
        {
            return AbrirMovimentoLocal(movimento_tipo, movimento_numero, complemento, pessoas);
        }
        else
        {
            return AbrirMovimentoRemoto(httpProcess, movimento_tipo, movimento_numero, complemento, pessoas);
        }
    }

    // endregião

    // region - Verificações de Informações/Regras de um Pedido

    public ValidarDadosPedidoRetorno ValidarDadosPedido()
    {
        // Reads the document through appPedidos.pedidoController, so the order must already be
        // open.
        String documento = appPedidos.pedidoController.getCurrentPedido().GetFields().cpf_cnpj;

        ValidarDadosPedidoRetorno vres = ValidarDadosPedidoRetorno.PEDIDO_OK;
        // An empty document counts as valid. A non-empty one must pass either the CNPJ or the CPF
        // check in Funcoes.
        if (!documento.equals(""))
        {
            // CPF ou CNPJ Válido
            if (Funcoes.isValidCNPJ(documento) == false && Funcoes.isValidCPF(documento) == false)
            {
                vres = ValidarDadosPedidoRetorno.ERRO_CPF_CNPJ;
            }
        }

        return vres;
    }

    // endregião
}
